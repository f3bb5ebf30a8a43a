/*
 * Self-drawn on/off switch: a thin rounded track across the full width of the view, and a circular
 * thumb that slides from left to right as animationProgress goes from 0 to 1. The thumb color
 * blends from the normal to the selected color and the track alpha follows the progress. The thumb
 * is filled when on and outlined when off. Colors come from the day or night set, chosen by the
 * system night mode at construction. Taps and the Checkable methods animate the change over 200
 * ms, and checked and the listener are updated only when the animation ends.
 */
package com.taltato.views.settingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import extras.DimensionUtils;

import com.taltato.launcher.R;

public class NothingSwitchView extends View implements Checkable {


    // 动画
    private ValueAnimator animator;

    // 动画进度
    private float animationProgress;

    // 画笔
    private final Paint thumbPaint;

    private final Paint trackPaint;

    // 选中未选中颜色
    private int selectedColor;
    private int normalColor;

    // 背景颜色
    private int backgroundColor;

    // 描边宽度
    private float strokeWidth;

    // 选中状态
    private boolean checked;

    // 滑块尺寸
    private float trackLength;

    private float cornerRadius;
    private Context context;

    // Callback
    private SwitchStateListener listener;
    private ArgbEvaluator colorEvaluator;

    public NothingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Night mode is read only once, here; call applyColorScheme again to follow a later mode
        // change.
        boolean isNight = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES);

        this.context = context;

        // 初始化控件尺寸
        strokeWidth = DimensionUtils.dpToPx(2);
        trackLength = DimensionUtils.dpToPx(26);
        cornerRadius = DimensionUtils.dpToPx(2);

        // 初始化画笔
        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        colorEvaluator = new ArgbEvaluator();

        applyColorScheme(isNight);

        // 添加点击事件响应
        setOnClickListener(v -> {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            setSelectWithAnimation(!checked ,true);
        });

    }

    /**
     * Alpha stays at 96 below progress 0.38, at 221 above 0.87, and follows progress times 255 in
     * between. Truncation turns 0.38 into 96 and 0.87 into 221, so the three ranges meet without a
     * jump.
     */
    private void updateTrackAlpha() {
        if (animationProgress >= 0.38 && animationProgress <= 0.87) {
            trackPaint.setAlpha((int)(animationProgress * 255));
        } else {
            if (animationProgress < 0.38) {
                trackPaint.setAlpha(96);
            }
            if (animationProgress > 0.87) {
                trackPaint.setAlpha(221);
            }
        }
    }

    public void applyColorScheme(boolean isNight) {
        if (isNight) {
            normalColor = context.getColor(R.color.nothing_switch_normal_color_night);
            selectedColor = context.getColor(R.color.nothing_switch_selected_color_night);
            backgroundColor = context.getColor(R.color.nothing_switch_background_color_night);
        } else {
            normalColor = context.getColor(R.color.nothing_switch_normal_color);
            selectedColor = context.getColor(R.color.nothing_switch_selected_color);
            backgroundColor = context.getColor(R.color.nothing_switch_background_color);
        }

        // The thumb takes the end color of the committed state; during an animation, the next
        // frame overwrites it with the blended color.
        thumbPaint.setColor(checked? selectedColor : normalColor);
        trackPaint.setColor(backgroundColor);
        updateTrackAlpha();
        invalidate();
    }

    /**
     * 切换开关
     * @param flag {@code True} 表示开启， {@code False} 表示关闭
     */
    public void setSelectWithAnimation(boolean flag, boolean animation) {
        // The style is set before the equality check, so even a repeated call refreshes the thumb
        // to filled for on and outlined for off.
        thumbPaint.setStyle(flag ? Paint.Style.FILL : Paint.Style.STROKE);
        if (flag == checked) {
            return;
        }

        if (!animation) {
            // Non-animated change: position, color and track alpha jump straight to their end
            // values, which match the limits in updateTrackAlpha, and the listener is told at
            // once.
            animationProgress = flag? 1f : 0f;
            thumbPaint.setColor(flag? selectedColor : normalColor);
            checked = flag;
            trackPaint.setAlpha(checked ? 221 : 96);
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, this.checked);
            }
        } else {
            if (animator != null) {
                animator.cancel();
            }

            // Always runs from one end to the other, 0 to 1 when turning on and 1 to 0 when
            // turning off, wherever a cancelled animation had stopped.
            animator = ValueAnimator.ofFloat(flag? 0f : 1f, flag? 1f : 0f);
            animator.addUpdateListener(animation1 -> {
                animationProgress = (float) animation1.getAnimatedValue();
                thumbPaint.setColor((int) colorEvaluator.evaluate(animationProgress, normalColor, selectedColor));
                updateTrackAlpha();
                invalidate();
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The state is committed only here, so isChecked keeps returning the old value
                    // while the animation runs.
                    checked = flag;
                    if (listener != null) {
                        listener.onCheckedChanged(NothingSwitchView.this, checked);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }
            });

            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * 获取开启状态
     * @return
     * {@code True} 表示开启
     * {@code False} 表示关闭
     */
    public boolean getSelect() {
        return checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int resultWidth = getWidth();
        int resultHeight = getHeight();

        // The track is a bar cornerRadius thick, centered vertically and spanning the full width.
        int startY = resultHeight / 2;
        canvas.drawRoundRect(0,
                (int)(startY - cornerRadius / 2),
                resultWidth,
                (int)(startY + cornerRadius / 2),
                cornerRadius,
                cornerRadius,
                trackPaint);

        // The thumb radius is half of the 26dp length minus the 2dp stroke, which is 12dp.
        canvas.drawCircle(
                computeCircleX(resultWidth),
                startY,
                (trackLength - strokeWidth) / 2,
                thumbPaint);
    }

    private float computeCircleX(int resultWidth) {
        // At progress 0 the center sits at 13dp, so the 12dp circle plus half its 2dp outline
        // starts at the left edge. At progress 1 the center sits at width minus 12dp, which puts
        // the edge of the circle on the right edge of the view.
        return trackLength / 2 + (resultWidth - (trackLength - strokeWidth / 2)) * animationProgress;
    }

    public void setCallBack(SwitchStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Always animates; the new value shows through isChecked only after the 200 ms animation
        // ends.
        setSelectWithAnimation(checked, true);
    }

    @Override
    public void toggle() {
        setSelectWithAnimation(!isChecked(), true);
    }

    public interface SwitchStateListener {
        public void onCheckedChanged(View switchView, boolean check);
    }
}
