package anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Moves the view along a circle of the given radius around center, from one angle to the other;
 * the view's translation is its place on the circle less origin. The animator goes to play.
 */
fun animateTranslationAlongArc(
    view: View,
    origin: PointF,
    center: Point,
    fromRadian: Double,
    toRadian: Double,
    radius: Int,
    play: (Animator) -> Unit,
) {
    ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { anim ->
            val radian = fromRadian + (toRadian - fromRadian) * anim.animatedFraction
            // Screen y grows downward, so the sine is subtracted.
            view.translationX = (center.x + radius * cos(radian)).roundToInt() - origin.x
            view.translationY = (center.y - radius * sin(radian)).roundToInt() - origin.y
        }
    }.let(play)
}

/** Entering goes from the offsets to 0, leaving from 0 to them; one animator per axis to play. */
fun View.playTranslationAnimations(
    x: Float,
    y: Float,
    isEntering: Boolean = true,
    play: (Animator) -> Unit,
) {
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, if (isEntering) x else 0f, if (isEntering) 0f else x)
        .let(play)
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, if (isEntering) y else 0f, if (isEntering) 0f else y)
        .let(play)
}
