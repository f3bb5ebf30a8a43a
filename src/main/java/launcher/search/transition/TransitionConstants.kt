/*
 * Shared transition values: slideFraction scales screen height into the list's slide distance, and
 * the two curves are chosen between by the transition maker.
 */
package launcher.search.transition

import android.view.animation.Interpolator
import androidx.compose.animation.core.CubicBezierEasing
import androidx.core.view.animation.PathInterpolatorCompat

object TransitionConstants {
    val slideFraction: Float = 0.2f

    private val emphasizedEasing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f)

    val standardInterpolator: Interpolator =
        PathInterpolatorCompat.create(0.4f, 0.0f, 0.0f, 1.0f)

    val decelerateInterpolator: Interpolator =
        PathInterpolatorCompat.create(0.0f, 1.0f, 1.0f, 1.0f)
}
