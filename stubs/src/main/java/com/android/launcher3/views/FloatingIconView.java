// Stand-in for AOSP Launcher3 com.android.launcher3.views.FloatingIconView: a copy of an item's icon in the drag layer that follows the app window's rect while the app opens or closes, the original icon hidden meanwhile.
package com.android.launcher3.views;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;

public class FloatingIconView extends FrameLayout implements Animator.AnimatorListener, FloatingView {

    private final Launcher mLauncher;
    private final ImageView mIconView;
    private View mOriginalIcon;
    private boolean mIsOpening;
    private Runnable mOnTargetChangeRunnable;
    private Runnable mFastFinishRunnable;
    private boolean mIsDifferentFromAppIcon;

    private FloatingIconView(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
        mIconView = new ImageView(launcher);
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the floating icon of the view over the drag layer, at the view's place (given back in
     * positionOut); hideOriginal hides the original icon while the copy flies.
     */
    public static FloatingIconView getFloatingIconView(Launcher launcher, View originalView,
            View visibilitySyncView, View fadeOutView, boolean hideOriginal, RectF positionOut,
            boolean isOpening) {
        FloatingIconView view = new FloatingIconView(launcher);
        view.mOriginalIcon = originalView;
        view.mIsOpening = isOpening;
        getLocationBoundsForView(launcher, originalView, isOpening, positionOut, new Rect());
        Drawable icon = originalView instanceof BubbleTextView
                ? ((BubbleTextView) originalView).getIcon()
                : originalView instanceof ImageView ? ((ImageView) originalView).getDrawable() : null;
        view.mIsDifferentFromAppIcon = !(originalView instanceof BubbleTextView);
        if (icon != null && icon.getConstantState() != null) {
            view.mIconView.setImageDrawable(icon.getConstantState().newDrawable());
        }
        launcher.getDragLayer().addView(view, new LayoutParams(
                Math.round(positionOut.width()), Math.round(positionOut.height())));
        view.setTranslationX(positionOut.left);
        view.setTranslationY(positionOut.top);
        if (hideOriginal) {
            FloatingIconViewCompanion.setPropertiesVisible(originalView, false);
        }
        return view;
    }

    /** The view's bounds in the drag layer: its icon's bounds for an icon, the whole view otherwise. */
    public static void getLocationBoundsForView(Launcher launcher, View v, boolean isOpening,
            RectF outRect, Rect outViewBounds) {
        Rect iconBounds = new Rect(0, 0, v.getWidth(), v.getHeight());
        if (v instanceof BubbleTextView) {
            ((BubbleTextView) v).getIconBounds(iconBounds);
        }
        outViewBounds.set(iconBounds);
        float[] points = {iconBounds.left, iconBounds.top, iconBounds.right, iconBounds.bottom};
        int[] pos = new int[2];
        int[] layerPos = new int[2];
        v.getLocationInWindow(pos);
        launcher.getDragLayer().getLocationInWindow(layerPos);
        outRect.set(points[0] + pos[0] - layerPos[0], points[1] + pos[1] - layerPos[1],
                points[2] + pos[0] - layerPos[0], points[3] + pos[1] - layerPos[1]);
    }

    /** The inset of the icon inside a drawable of the position's size: none for a plain icon. */
    public static int getOffsetForIconBounds(Launcher l, Drawable drawable, RectF position) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) return 0;
        float scale = position.width() / drawable.getIntrinsicWidth();
        return Math.max(0, Math.round((position.width() - drawable.getIntrinsicWidth() * scale) / 2));
    }

    /** Moves the copy to the rect, at the alpha given (1 - progress fades it while opening). */
    public void update(float alpha, RectF rect, float progress, float shapeProgressStart,
            float cornerRadius, boolean isOpening) {
        setAlpha(alpha * (isOpening ? 1f - progress : progress));
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.width = Math.round(rect.width());
            lp.height = Math.round(rect.height());
            setLayoutParams(lp);
        }
        setTranslationX(rect.left);
        setTranslationY(rect.top);
    }

    public void setOnTargetChangeListener(Runnable onTargetChangeListener) {
        mOnTargetChangeRunnable = onTargetChangeListener;
    }

    public void setFastFinishRunnable(Runnable runnable) {
        mFastFinishRunnable = runnable;
    }

    /** Whether the copy shows something other than the app's icon (a widget, a shortcut). */
    public boolean isDifferentFromAppIcon() {
        return mIsDifferentFromAppIcon;
    }

    @Override
    public void fastFinish() {
        if (mFastFinishRunnable != null) mFastFinishRunnable.run();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /** The flight ended: the original icon shows again and the copy leaves the drag layer. */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mOriginalIcon != null) {
            FloatingIconViewCompanion.setPropertiesVisible(mOriginalIcon, true);
        }
        if (getParent() != null) {
            mLauncher.getDragLayer().removeView(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
