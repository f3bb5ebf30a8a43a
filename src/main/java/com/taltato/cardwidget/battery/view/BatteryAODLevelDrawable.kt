/*
 * Draws the battery level as a ring arc for the always-on display, going clockwise from the top.
 * onBoundsChange fits a square into the bounds and shrinks it by half the stroke width plus one
 * pixel. So setBorderWidth must be called before the bounds are set, or the inset will not match
 * the stroke. setBatteryLevel sets the sweep and redraws, while color and alpha take effect on the
 * next draw.
 */
package com.taltato.cardwidget.battery.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import kotlin.math.min

class BatteryAODLevelDrawable : Drawable() {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fraction of a full ring. It is 0.6 until setBatteryLevel is called.
     */
    private var progressLevel: Float = 0.6f
    private var innerBoundsF: RectF? = null
    private val startAngle = 0f

    override fun draw(canvas: Canvas) {
        // Rotate by -90 degrees so that the arc starts at the top
        val saveCount = canvas.save()
        canvas.rotate(-90f, bounds.centerX().toFloat(), bounds.centerY().toFloat())

        paint.style = Paint.Style.STROKE
        // With startAngle at 0, level 45 gives 0.45 * 360 = 162 degrees. Level 100 sweeps the full
        // 360-degree ring.
        val sweepAngle = startAngle + progressLevel * 360

        // Nothing is drawn until onBoundsChange has created this rect.
        innerBoundsF?.let {
            canvas.drawArc(it, startAngle, sweepAngle, false, paint)
        }
        canvas.restoreToCount(saveCount)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Example: bounds of 100x60 give size 60, offsetX 20 and offsetY 0. The square then runs
        // from left+20 to left+80 and covers the full height.
        val size = min(bounds.width(), bounds.height())
        val offsetX = (bounds.width() - size) / 2f
        val offsetY = (bounds.height() - size) / 2f
        innerBoundsF = RectF(
            bounds.left + offsetX,
            bounds.top + offsetY,
            bounds.left + offsetX + size,
            bounds.top + offsetY + size
        )
        // Half of a stroke lies outside its path, so this inset keeps the whole ring inside the
        // square with one extra pixel of margin. A stroke of 4 px gives an inset of 3.
        val inset = paint.strokeWidth / 2f + 1f
        innerBoundsF?.inset(inset, inset)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    fun setBatteryLevel(level: Int) {
        progressLevel = level / 100f
        invalidateSelf()
    }

    fun setBorderWidth(borderWidth: Float, dm: DisplayMetrics) {
        // Converts dp to pixels, so 2 at density 3.0 becomes a 6 px stroke.
        paint.strokeWidth = borderWidth * dm.density
    }

    fun setColor(it: Int) {
        paint.color = it
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
