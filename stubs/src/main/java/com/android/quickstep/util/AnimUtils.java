// Stand-in for AOSP Quickstep com.android.quickstep.util.AnimUtils: interpolators confined to a window of a longer animation.
package com.android.quickstep.util;

import android.view.animation.Interpolator;

public class AnimUtils {

    /**
     * The interpolator running only over [startDelay, startDelay + duration] of an animation of
     * totalDuration: 0 before, 1 after.
     */
    public static Interpolator clampToDuration(Interpolator interpolator, float startDelay,
            float duration, float totalDuration) {
        float start = startDelay / totalDuration;
        float end = (startDelay + duration) / totalDuration;
        return t -> {
            if (t <= start) return interpolator.getInterpolation(0f);
            if (t >= end) return interpolator.getInterpolation(1f);
            return interpolator.getInterpolation((t - start) / (end - start));
        };
    }
}
