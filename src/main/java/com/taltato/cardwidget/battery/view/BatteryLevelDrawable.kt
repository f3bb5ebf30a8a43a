/*
 * Draws the battery level as a filled pie wedge that grows clockwise from the top. The wedge sits
 * in a square centered in the drawable's bounds. onBoundsChange recomputes that square through
 * calculateBounds, and draw does nothing until it has run. setBatteryLevel stores the percent as a
 * fraction and redraws.
 */
package com.taltato.cardwidget.battery.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.min

class BatteryLevelDrawable : Drawable() {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var progressLevel: Float
    private var boundsF: RectF? = null
    private val startAngle: Float

    init {
        paint.style = Paint.Style.FILL
        // -90 + 360 = 270 degrees, which in Android's clockwise angles points straight up.
        startAngle = -90f + 360f
        progressLevel = 0.6f
    }

    private fun calculateBounds(bounds: Rect): RectF {
        // Example: bounds of 80x120 centered at (40, 60) give size 80 and a square from (0, 20) to
        // (80, 100).
        val size = min(bounds.width(), bounds.height()).toFloat()
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()
        val left = centerX - size / 2
        val top = centerY - size / 2
        val right = centerX + size / 2
        val bottom = centerY + size / 2

        val rectF = RectF(left, top, right, bottom)
        val inset = paint.strokeWidth / 2
        rectF.inset(inset, inset)
        return rectF
    }

    override fun draw(canvas: Canvas) {
        boundsF?.let {
            val sweepAngle = progressLevel * 360
            // useCenter true joins both arc ends to the center, which gives a wedge rather than a
            // ring. Level 60 sweeps 216 degrees from the top.
            canvas.drawArc(it, startAngle, sweepAngle, true, paint)
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsF = calculateBounds(bounds)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    fun setBatteryLevel(level: Int) {
        // Integer percent, so 75 becomes 0.75.
        progressLevel = level / 100f
        invalidateSelf()
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

}
