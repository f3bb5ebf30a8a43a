/*
 * Each animation frame, moves and scales a surface leash to follow a running bounds animation, and
 * applies the change at once in a transaction tied to the current vsync.
 */
package app.anim2

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.Choreographer
import android.view.SurfaceControl

internal class BoundsAnimListener(
    private val boundsAnimDef: BoundsAnimator.BoundsAnimationParams,
    private val transaction: SurfaceControl.Transaction,
    private val leash: SurfaceControl
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator uses a PointF evaluator, so the animated value is the leash's top-left
        // position for this frame.
        val position = animation.animatedValue as PointF
        val scale = BoundsAnimator.lerp(
            boundsAnimDef.startScale,
            boundsAnimDef.endScale,
            animation.animatedFraction
        )

        transaction.setPosition(leash, position.x, position.y)
            .setScale(leash, scale, scale)
            .setFrameTimeline(Choreographer.getInstance().vsyncId)
            .apply()
    }
}
