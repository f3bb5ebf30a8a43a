/*
 * Draws a dashed rounded-rectangle outline around the add button when the layout is locked. In
 * that case the button's background is cleared, and each draw adds the outline on top of the
 * normal button content. Each dash is a small rounded rectangle stamped along the outline by a
 * path effect. The dash count is rounded so the pattern closes evenly around the perimeter. The
 * effect is rebuilt only when the computed dash width or spacing changes.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.R
import com.android.launcher3.util.Themes
import layoutlock.DebugAssert

@StabilityInferred(parameters = 0)
class NTAddWidgetButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {

    /**
     * Cached dash width and spacing of the current path effect, compared on each draw to skip
     * rebuilding it.
     */
    private var actualSmallRoundedRectWidth = 0f

    private var actualSmallRoundedRectAdvance = 0f

    private val smallRoundedRectHeight: Float =
        context.resources.getDimensionPixelSize(R.dimen.nt_rounded_small_rectangle_height)
            .toFloat()

    private val smallRoundedRectWidth: Float =
        context.resources.getDimensionPixelSize(R.dimen.nt_rounded_small_rectangle_width).toFloat()

    private val smallRoundedRectCorner: Float =
        context.resources.getDimensionPixelSize(R.dimen.nt_rounded_small_rectangle_corner)
            .toFloat()

    private val smallRoundedRectAdvance: Float =
        context.resources.getDimensionPixelSize(R.dimen.nt_rounded_small_rectangle_advance)
            .toFloat()

    private val bigRoundedRectCorner: Float =
        context.resources.getDimensionPixelSize(R.dimen.nt_rounded_big_rectangle_corner).toFloat()

    private val isLayoutLocked: Boolean = DebugAssert.isLayoutLocked(context)

    /**
     * Lazily built stroke paint, tinted with the theme's disabled add-button text colour; its path
     * effect is replaced by updateEffectIfNeed.
     */
    private val paint: Paint by lazy {
        val p = Paint()
        p.style = Paint.Style.STROKE
        p.color = Themes.getAttrColor(context, R.attr.widgetPickerAddButtonDisabledTextColor)
        p
    }

    init {
        if (isLayoutLocked) {
            // Removes the normal background so only the dashed outline marks the button.
            setBackgroundResource(0)
        }
    }

    private fun drawBgForLockedItem(canvas: Canvas) {
        if (isLayoutLocked) {
            val w = width.toFloat()
            val h = height.toFloat()
            val corner = bigRoundedRectCorner

            updateEffectIfNeed(w, h, corner)
            val path = Path()
            path.addRoundRect(RectF(0f, 0f, w, h), corner, corner, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }

    private fun updateEffectIfNeed(w: Float, h: Float, corner: Float) {
        // Straight edges give 2*(w+h-4c), and the four quarter-circle corners add 2πc. For
        // example, with w=100, h=40 and c=10, that is 200 + 62.83 = 262.83.
        val perimeter: Float = 2 * (w + h - 4 * corner) + corner * 2 * Math.PI.toFloat()
        // Rounding to a whole number of dashes makes the last dash meet the first. With an advance
        // dimension of 12, 262.83/12 ≈ 21.9 rounds to 22, giving an actual advance of about 11.95.
        val times: Int = Math.round(perimeter / smallRoundedRectAdvance)
        val advance: Float = perimeter / times
        // The dash width is scaled by the same factor as the advance to keep the dash-to-gap
        // ratio. For example, a width of 6 becomes 6/12*11.95 ≈ 5.97.
        val sw: Float = smallRoundedRectWidth / smallRoundedRectAdvance * advance
        // Exact float equality works here because the same inputs always produce the same values,
        // so an unchanged size skips allocating a new path and effect.
        if (sw == actualSmallRoundedRectWidth && advance == actualSmallRoundedRectAdvance) {
            return
        }
        actualSmallRoundedRectWidth = sw
        actualSmallRoundedRectAdvance = advance
        val path = Path()
        path.addRoundRect(
            android.graphics.RectF(
                0f,
                0f,
                actualSmallRoundedRectWidth,
                smallRoundedRectHeight
            ), smallRoundedRectCorner, smallRoundedRectCorner, android.graphics.Path.Direction.CW
        )
        // MORPH bends each dash along the curve, so the dashes follow the rounded corners.
        val pathEffect: android.graphics.PathEffect = PathDashPathEffect(
            path,
            actualSmallRoundedRectAdvance, 0f, PathDashPathEffect.Style.MORPH
        )
        paint.pathEffect = pathEffect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Called after super so the outline is painted over the button's own drawing.
        drawBgForLockedItem(canvas)
    }

}
