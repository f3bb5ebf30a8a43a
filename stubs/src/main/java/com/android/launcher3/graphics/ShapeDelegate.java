// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.ShapeDelegate: the shape of icons and folders (a rounded square) and its reveal animation.
package com.android.launcher3.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.android.launcher3.views.ClipPathView;

public class ShapeDelegate {

    /**
     * Clips the target to the shape growing from startRect (a circle) to endRect with endRadius
     * corners; reversed, it shrinks back. The clip is taken off at the end.
     */
    public <T extends View & ClipPathView> ValueAnimator createRevealAnimator(T target,
            Rect startRect, Rect endRect, float endRadius, boolean isReversed) {
        float startRadius = startRect.width() / 2f;
        ValueAnimator anim = isReversed ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        RectF rect = new RectF();
        anim.addUpdateListener(a -> {
            float p = (float) a.getAnimatedValue();
            rect.set(startRect.left + (endRect.left - startRect.left) * p,
                    startRect.top + (endRect.top - startRect.top) * p,
                    startRect.right + (endRect.right - startRect.right) * p,
                    startRect.bottom + (endRect.bottom - startRect.bottom) * p);
            float radius = startRadius + (endRadius - startRadius) * p;
            Path path = new Path();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            target.setClipPath(path);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setClipPath(null);
            }
        });
        return anim;
    }
}
