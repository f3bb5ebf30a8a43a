/*
 * Turns a card animation's interpolator number into a new interpolator object on each call, so no
 * two animations share one. The interpolators that take parameters are built with their default
 * arguments.
 */
package uikit

import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator

/**
 * Maps the interpolator number of a card animation to the interpolator.
 */
object TimeInterpolatorMapper {
    /** Null for a number outside the list. */
    @JvmStatic
    fun convert(value: Int): TimeInterpolator? = when (value) {
        0 -> LinearInterpolator()
        1 -> AccelerateInterpolator()
        2 -> DecelerateInterpolator()
        3 -> AccelerateDecelerateInterpolator()
        4 -> AnticipateInterpolator()
        5 -> OvershootInterpolator()
        6 -> AnticipateOvershootInterpolator()
        7 -> BounceInterpolator()
        // A cubic Bézier with control points (0.4, 0) and (0.2, 1): a slow start, a quick middle
        // and a long, slow finish.
        8 -> PathInterpolator(0.4f, 0f, 0.2f, 1f)
        else -> null
    }
}
