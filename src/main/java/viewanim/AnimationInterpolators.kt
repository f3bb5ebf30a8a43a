package viewanim

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** The launcher's own animation curves. */
object AnimationInterpolators {

    /** Even speed throughout. */
    @JvmField
    val LINEAR: Interpolator = android.view.animation.LinearInterpolator()

    /** The long-pressed icon's highlight fading out as its popup closes: quick at first. */
    @JvmField
    val HIGHLIGHT_FADE_OUT: Interpolator = PathInterpolator(0.2f, 0f, 0f, 1f)

    /** A popup row fading in or out. */
    @JvmField
    val ITEM_FADE: Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)

    /** An item dropped into a folder flying into its preview slot: it slows as it lands. */
    @JvmField
    val FOLDER_DROP_IN: Interpolator = DecelerateInterpolator(2f)

    /** The interpolator run only between two points of the progress: 0 before, 1 after. */
    @JvmStatic
    fun clampToProgress(interpolator: Interpolator, lowerBound: Float, upperBound: Float): Interpolator =
        Interpolator { t ->
            when {
                t < lowerBound -> 0f
                t > upperBound -> 1f
                else -> interpolator.getInterpolation((t - lowerBound) / (upperBound - lowerBound))
            }
        }
}
