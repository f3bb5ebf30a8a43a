// Stand-in for AOSP Launcher3 com.android.launcher3.views.ArrowTipView: a small tip bubble with an arrow, floating over the launcher; a tap anywhere closes it. The third constructor argument is this launcher's tip layout (0: a plain text bubble).
package com.android.launcher3.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.R;

public class ArrowTipView extends AbstractFloatingView {

    private static final long AUTO_CLOSE_TIMEOUT_MILLIS = 10 * 1000;

    protected final ActivityContext mActivityContext;
    protected final boolean mIsPointingUp;
    /** Fades the tip in as it is shown. */
    protected final AnimatorSet mOpenAnimator = new AnimatorSet();
    private int mArrowColor = Color.WHITE;
    private int mMaxTextWidthResId;
    private int mMinMarginResId;

    public ArrowTipView(Context context, boolean isPointingUp, int layoutId) {
        super(context, null, 0);
        mActivityContext = ActivityContext.lookupContext(context);
        mIsPointingUp = isPointingUp;
        setOrientation(VERTICAL);
        init(context, layoutId);
        mOpenAnimator.play(ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f));
    }

    public ArrowTipView(Context context, boolean isPointingUp) {
        this(context, isPointingUp, 0);
    }

    /** Fills the tip from its layout (with a {@code text} view and, optionally, an {@code arrow}). */
    protected void init(Context context, int layoutId) {
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        } else {
            TextView text = new TextView(context);
            text.setId(R.id.text);
            addView(text);
        }
        View arrow = findViewById(R.id.arrow);
        if (arrow != null) {
            arrow.setBackground(arrowDrawable(arrow));
            if (!mIsPointingUp) {
                // The arrow goes below the text, pointing down.
                removeView(arrow);
                addView(arrow);
            }
        }
    }

    private ShapeDrawable arrowDrawable(View arrow) {
        float w = arrow.getLayoutParams() != null && arrow.getLayoutParams().width > 0
                ? arrow.getLayoutParams().width : 1f;
        float h = arrow.getLayoutParams() != null && arrow.getLayoutParams().height > 0
                ? arrow.getLayoutParams().height : 1f;
        Path path = new Path();
        if (mIsPointingUp) {
            path.moveTo(0, h);
            path.lineTo(w / 2, 0);
            path.lineTo(w, h);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w / 2, h);
            path.lineTo(w, 0);
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, w, h));
        drawable.getPaint().setColor(mArrowColor);
        return drawable;
    }

    /** The colour of the arrow (and the bubble's, where the layout draws none of its own). */
    public void setArrowColor(int color) {
        mArrowColor = color;
        View arrow = findViewById(R.id.arrow);
        if (arrow != null && arrow.getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) arrow.getBackground()).getPaint().setColor(color);
        }
    }

    /** The widest the tip's text may be. */
    public void setMaxTipMaxWidthResId(int dimenResId) {
        mMaxTextWidthResId = dimenResId;
    }

    /** The least room the tip keeps to the parent's edges. */
    public void setMinMargin(int dimenResId) {
        mMinMarginResId = dimenResId;
    }

    /** The view the tip is added to: the drag layer, or the window's content where there is none. */
    protected ViewGroup getArrowTipViewParent() {
        ViewGroup dragLayer = mActivityContext.getDragLayer();
        return dragLayer != null ? dragLayer
                : ((android.app.Activity) mActivityContext.asContext()).findViewById(android.R.id.content);
    }

    /**
     * Shows the tip with the arrow at arrowXCoord and its tip at yCoord (the tip hangs below
     * the point when pointing up, above it otherwise); null when the parent is too narrow for it.
     */
    public ArrowTipView showAtLocation(String text, int arrowXCoord, int yCoord,
            boolean shouldAutoClose) {
        ViewGroup parent = getArrowTipViewParent();
        int maxTextWidth = mMaxTextWidthResId != 0
                ? getResources().getDimensionPixelSize(mMaxTextWidthResId) : 0;
        int minMargin = mMinMarginResId != 0
                ? getResources().getDimensionPixelSize(mMinMarginResId) : 0;
        if (parent.getWidth() > 0 && parent.getWidth() < maxTextWidth + 2 * minMargin) {
            return null;
        }
        TextView textView = findViewById(R.id.text);
        textView.setText(text);
        if (maxTextWidth > 0) textView.setMaxWidth(maxTextWidth);
        parent.addView(this, new BaseDragLayer.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIsOpen = true;
        place(parent, arrowXCoord, yCoord, minMargin);
        post(() -> place(parent, arrowXCoord, yCoord, minMargin));
        if (shouldAutoClose) {
            postDelayed(() -> close(true), AUTO_CLOSE_TIMEOUT_MILLIS);
        }
        mOpenAnimator.start();
        return this;
    }

    /** Shows the tip pointing at rect (below it when pointing up, above it otherwise), margin away. */
    public ArrowTipView showAroundRect(String text, int arrowXCoord, android.graphics.Rect rect,
            int margin) {
        int yCoord = mIsPointingUp ? rect.bottom + margin : rect.top - margin;
        return showAtLocation(text, arrowXCoord, yCoord, true);
    }

    private void place(ViewGroup parent, int arrowXCoord, int yCoord, int minMargin) {
        int width = getMeasuredWidth();
        float x = arrowXCoord - width / 2f;
        if (parent.getWidth() > 0) {
            x = Math.max(minMargin, Math.min(x, parent.getWidth() - minMargin - width));
        }
        setX(x);
        setY(mIsPointingUp ? yCoord : yCoord - getMeasuredHeight());
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            close(true);
        }
        return false;
    }

    @Override
    protected void handleClose(boolean animate) {
        mOpenAnimator.cancel();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_ON_BOARD_POPUP) != 0;
    }
}
