// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatorListeners: listeners made from a callback.
package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorListeners {

    /** Runs the callback when the animation ends (or is cancelled). */
    public static Animator.AnimatorListener forEndCallback(Runnable callback) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }
        };
    }
}
