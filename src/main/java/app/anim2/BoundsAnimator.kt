/*
 * Builds animators that slide and scale a transition's surface leash while keeping it centred on
 * its final bounds. Start and end top-left points come from the end bounds, a scale and a vertical
 * dp offset. The animator interpolates between those points, and BoundsAnimListener derives the
 * scale from the same fraction and writes both to the leash each frame. The caller must start the
 * returned animator.
 */
package app.anim2

import android.animation.PointFEvaluator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.SurfaceControl
import android.view.animation.Interpolator
import android.window.TransitionInfo

object BoundsAnimator {

    data class BoundsAnimationParams(
        val durationMs: Long,
        val startOffsetYDp: Float = 0f,
        val endOffsetYDp: Float = 0f,
        val startScale: Float = 1f,
        val endScale: Float = 1f,
        val interpolator: Interpolator
    )

    fun createBoundsAnimator(
        displayMetrics: DisplayMetrics,
        boundsAnimDef: BoundsAnimationParams,
        change: TransitionInfo.Change,
        transaction: SurfaceControl.Transaction,
    ): ValueAnimator {
        /**
         * Both points use the end bounds, so start and end differ only in scale and vertical
         * offset.
         */
        val startPos = computeOffsetPoint(
            displayMetrics,
            change.endAbsBounds,
            boundsAnimDef.startScale,
            boundsAnimDef.startOffsetYDp
        )
        val endPos = computeOffsetPoint(
            displayMetrics,
            change.endAbsBounds,
            boundsAnimDef.endScale,
            boundsAnimDef.endOffsetYDp
        )

        return ValueAnimator.ofObject(PointFEvaluator(), startPos, endPos).apply {
            duration = boundsAnimDef.durationMs
            interpolator = boundsAnimDef.interpolator
            addUpdateListener(
                BoundsAnimListener(
                    boundsAnimDef = boundsAnimDef,
                    transaction = transaction,
                    leash = change.leash
                )
            )
        }
    }

    private fun computeOffsetPoint(metrics: DisplayMetrics, rect: Rect, fraction: Float, offsetDp: Float): PointF {
        val point = PointF(rect.left.toFloat(), rect.top.toFloat())
        check(fraction in 0f..1f)

        // Shifting by half the lost size centres a surface scaled from its top-left within rect.
        // For example, left 0, top 100, 200x400 with fraction 0.5 gives factor 0.25 and point (50,
        // 200).
        val offsetFactor = (1f - fraction) / 2f
        point.offset(
            rect.width() * offsetFactor,
            rect.height() * offsetFactor
        )
        // The dp offset is converted to pixels and truncated, so 10dp at density 2 moves the point
        // 20px down.
        point.offset(0f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, metrics).toInt().toFloat())
        return point
    }

    internal fun lerp(start: Float, end: Float, fraction: Float): Float {
        // For example, start 0.8, end 1 and fraction 0.5 give 0.9.
        require(fraction in 0f..1f)
        return start + (end - start) * fraction
    }
}
