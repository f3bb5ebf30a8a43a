// Stand-in for AOSP Quickstep com.android.quickstep.views.FloatingWidgetView: a copy of a home-screen widget (here a card) in the drag layer that grows into the app window it opens, over the window's background colour.
package com.android.quickstep.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.util.TypedValue;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.views.FloatingView;
import com.taltato.launcher.widget.CardViewHost;

public class FloatingWidgetView extends FrameLayout implements Animator.AnimatorListener, FloatingView {

    private final Launcher mLauncher;
    private final ImageView mWidgetCopy;
    private final ColorDrawable mBackground = new ColorDrawable();
    private View mOriginalView;
    private float mInitialCornerRadius;
    private float mFinalCornerRadius;
    private Runnable mOnTargetChangeRunnable;
    private Runnable mFastFinishRunnable;
    private boolean mIsHomeSwipeFloatingView;

    private FloatingWidgetView(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
        setBackground(mBackground);
        mWidgetCopy = new ImageView(launcher);
        mWidgetCopy.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mWidgetCopy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts a copy of the card over the drag layer at the card's place (given back in
     * widgetBackgroundPosition), hiding the card while the copy flies.
     */
    public static FloatingWidgetView getFloatingWidgetView(Launcher launcher, CardViewHost host,
            RectF widgetBackgroundPosition, Size windowSize, float windowCornerRadius,
            boolean appTargetsAreTranslucent, int fallbackBackgroundColor) {
        View original = host.getView();
        FloatingWidgetView view = new FloatingWidgetView(launcher);
        view.mOriginalView = original;
        getRelativePosition(original, launcher.getDragLayer(), widgetBackgroundPosition);
        view.mInitialCornerRadius = host.hasEnforcedCornerRadius() ? host.getEnforcedCornerRadius() : 0f;
        view.mFinalCornerRadius = windowCornerRadius;
        view.mBackground.setColor(appTargetsAreTranslucent ? Color.TRANSPARENT : fallbackBackgroundColor);
        if (original.getWidth() > 0 && original.getHeight() > 0) {
            Bitmap copy = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                    Bitmap.Config.ARGB_8888);
            original.draw(new Canvas(copy));
            view.mWidgetCopy.setImageBitmap(copy);
        }
        launcher.getDragLayer().addView(view, new LayoutParams(
                Math.round(widgetBackgroundPosition.width()),
                Math.round(widgetBackgroundPosition.height())));
        view.setTranslationX(widgetBackgroundPosition.left);
        view.setTranslationY(widgetBackgroundPosition.top);
        original.setVisibility(INVISIBLE);
        return view;
    }

    /** The position of the descendant in the ancestor's coordinates. */
    public static void getRelativePosition(View descendant, View ancestor, RectF position) {
        float[] points = {0, 0, descendant.getWidth(), descendant.getHeight()};
        View v = descendant;
        while (v != ancestor && v != null) {
            v.getMatrix().mapPoints(points);
            for (int i = 0; i < points.length; i += 2) {
                points[i] += v.getLeft() - v.getScrollX();
                points[i + 1] += v.getTop() - v.getScrollY();
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        position.set(Math.min(points[0], points[2]), Math.min(points[1], points[3]),
                Math.max(points[0], points[2]), Math.max(points[1], points[3]));
    }

    /** The colour the opening app's window shows first: its task's background, else the theme's. */
    public static int getDefaultBackgroundColor(Context context, RemoteAnimationTarget target) {
        if (target != null && target.taskInfo != null && target.taskInfo.taskDescription != null) {
            int color = target.taskInfo.taskDescription.getBackgroundColor();
            if (color != 0) return color;
        }
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                ? value.data : Color.WHITE;
    }

    public float getInitialCornerRadius() {
        return mInitialCornerRadius;
    }

    public void setOnTargetChangeListener(Runnable onTargetChangeListener) {
        mOnTargetChangeRunnable = onTargetChangeListener;
    }

    public void setFastFinishRunnable(Runnable runnable) {
        mFastFinishRunnable = runnable;
    }

    /** This launcher's addition: the copy stands for the floating view of a swipe home. */
    public void setIsHomeSwipeFloatingView(boolean isHomeSwipeFloatingView) {
        mIsHomeSwipeFloatingView = isHomeSwipeFloatingView;
    }

    /**
     * Moves the copy to the rect: the whole at floatingWidgetAlpha, the card's image at
     * foregroundAlpha, the corners from the card's radius to the window's by cornerRadiusProgress.
     */
    public void update(RectF backgroundPosition, float floatingWidgetAlpha, float foregroundAlpha,
            float cornerRadiusProgress, float progress) {
        setAlpha(floatingWidgetAlpha);
        mWidgetCopy.setAlpha(foregroundAlpha);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = Math.round(backgroundPosition.width());
            lp.height = Math.round(backgroundPosition.height());
            setLayoutParams(lp);
        }
        setTranslationX(backgroundPosition.left);
        setTranslationY(backgroundPosition.top);
        float radius = mInitialCornerRadius
                + (mFinalCornerRadius - mInitialCornerRadius) * cornerRadiusProgress;
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    @Override
    public void fastFinish() {
        if (mFastFinishRunnable != null) mFastFinishRunnable.run();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /** The flight ended: the card shows again and the copy leaves the drag layer. */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mOriginalView != null) mOriginalView.setVisibility(VISIBLE);
        if (getParent() != null) mLauncher.getDragLayer().removeView(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
