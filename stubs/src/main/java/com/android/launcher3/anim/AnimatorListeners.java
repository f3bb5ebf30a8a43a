// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatorListeners: animator listeners that run a callback when the animation ends (or only when it ends without being cancelled).
package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorListeners {

    /** Runs the callback when the animation ends, unless it was cancelled. */
    public static Animator.AnimatorListener forSuccessCallback(Runnable callback) {
        return new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) callback.run();
            }
        };
    }

    /** Runs the callback when the animation ends, cancelled or not. */
    public static Animator.AnimatorListener forEndCallback(Runnable callback) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }
        };
    }
}
