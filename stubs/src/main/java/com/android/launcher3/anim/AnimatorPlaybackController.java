// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatorPlaybackController: plays, pauses or seeks an animation and dispatches its start/cancel/end to its listeners.
package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class AnimatorPlaybackController {

    private ValueAnimator mAnimationPlayer;

    public AnimatorPlaybackController(ValueAnimator animationPlayer) {
        mAnimationPlayer = animationPlayer;
    }

    public ValueAnimator getAnimationPlayer() {
        return mAnimationPlayer;
    }

    /** Runs once the animation ends without being cancelled. */
    public void setEndAction(Runnable action) {
        // Launcher3 keeps one end action that a later call replaces; here each call adds another
        // listener.
        getAnimationPlayer().addListener(AnimatorListeners.forSuccessCallback(action));
    }

    public void start() {
        getAnimationPlayer().start();
    }

    public void pause() {
        getAnimationPlayer().pause();
    }

    public float getProgressFraction() {
        return getAnimationPlayer().getAnimatedFraction();
    }

    /** Seeks the animation to this fraction (0 to 1). */
    public void setPlayFraction(float fraction) {
        getAnimationPlayer().setCurrentFraction(fraction);
    }

    /**
     * Only the player's own listeners are called here; Launcher3 calls those of the wrapped
     * animation and its children.
     */
    public AnimatorPlaybackController dispatchOnStart() {
        for (Animator.AnimatorListener l : getAnimationPlayer().getListeners() == null
                ? new java.util.ArrayList<Animator.AnimatorListener>() : new java.util.ArrayList<>(getAnimationPlayer().getListeners())) {
            l.onAnimationStart(getAnimationPlayer());
        }
        return this;
    }

    public AnimatorPlaybackController dispatchOnCancel() {
        for (Animator.AnimatorListener l : getAnimationPlayer().getListeners() == null
                ? new java.util.ArrayList<Animator.AnimatorListener>() : new java.util.ArrayList<>(getAnimationPlayer().getListeners())) {
            l.onAnimationCancel(getAnimationPlayer());
        }
        return this;
    }

    public AnimatorPlaybackController dispatchOnEnd() {
        for (Animator.AnimatorListener l : getAnimationPlayer().getListeners() == null
                ? new java.util.ArrayList<Animator.AnimatorListener>() : new java.util.ArrayList<>(getAnimationPlayer().getListeners())) {
            l.onAnimationEnd(getAnimationPlayer());
        }
        return this;
    }
}
