/*
 * Draws a centred row of dotCount dots, the one at currentPosition in the selected colour. The
 * dots' size and gap scale with screen density, and any change to the count, position or colours
 * redraws the view.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dots, one per preview of the details page, the current one in the selected colour. */
class DotPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radius 3 and gap 8 in dp, turned into pixels by the screen density.
     */
    private val dotRadius = 3 * resources.displayMetrics.density
    private val dotGap = 8 * resources.displayMetrics.density
    private var dotColor = 0x80FFFFFF.toInt()
    private var selectedDotColor = 0xFFFFFFFF.toInt()
    var dotCount = 0
        set(value) { field = value; invalidate() }
    var currentPosition = 0
        private set

    fun setDotColor(color: Int) { dotColor = color; invalidate() }

    fun setSelectedDotColor(color: Int) { selectedDotColor = color; invalidate() }

    fun setCurrentPosition(position: Int) { currentPosition = position; invalidate() }

    override fun onDraw(canvas: Canvas) {
        // With one page or none, nothing is drawn.
        if (dotCount <= 1) return
        val step = 2 * dotRadius + dotGap
        // The centre of the first dot. At density 1 with 3 dots the step is 14 and the row is 3 ×
        // 14 − 8 = 34 wide, so a 100-pixel view starts at (100 − 34) / 2 + 3 = 36.
        var x = (width - (dotCount * step - dotGap)) / 2 + dotRadius
        for (i in 0 until dotCount) {
            paint.color = if (i == currentPosition) selectedDotColor else dotColor
            canvas.drawCircle(x, height / 2f, dotRadius, paint)
            x += step
        }
    }
}
