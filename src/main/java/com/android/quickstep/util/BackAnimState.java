package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.LauncherAnimationRunner;

/**
 * Handles the back gesture animation state machine related methods.
 */
public interface BackAnimState {

    /**
     * To be called when animation starts.
     */
    void start();

    /**
     * Adds a callback to be run once the animation completes.
     */
    void addOnAnimCompleteCallback(Runnable callback);

    /**
     * Apply back animation progress to the LauncherAnimationRunner.AnimationResult.
     */
    void applyToAnimationResult(LauncherAnimationRunner.AnimationResult result, Context context);

}
