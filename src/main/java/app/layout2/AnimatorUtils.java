/*
 * Holds float and animation-duration helpers: a check for NaN or infinity, and a conversion that
 * divides a duration by the system animator duration scale.
 */
package app.layout2;

import android.animation.ValueAnimator;

public abstract class AnimatorUtils {

    public static final boolean isNaNOrInfinite(float value) {
        boolean result;
        if (!Float.isNaN(value) && !Float.isInfinite(value)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static final float unscaleDuration(float duration) {
        float durationScale = ValueAnimator.getDurationScale();
        // areAnimatorsEnabled is false when the scale is 0, so this check prevents a division by
        // zero. Example: 300 with a scale of 2 gives 150.
        return ValueAnimator.areAnimatorsEnabled() ? duration / durationScale : duration;
    }
}
