/*
 * Draws a row of 20 dots behind a walking figure placed by progress. Dots on one side of the
 * figure use one colour and radius, dots on the other side use the other, and dots under the
 * figure are not drawn. init supplies the figure width and colours, and nothing is drawn until it
 * has been called. refreshRtl does not redraw; setProgress (0–100) does.
 */
package com.taltato.cardwidget.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.floor

class PedometerWalkingBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var hasInit = false
    private var humanWidth = 0
    private var leftCircleColor = 0
    private var rightDotColor = 0
    private var isRtl = false
    private var progress = 0

    fun init(walkingFullWidth: Int, circleColor: Int, dotColor: Int) {
        hasInit = true
        this.humanWidth = walkingFullWidth
        this.leftCircleColor = circleColor
        this.rightDotColor = dotColor
        invalidate()
    }

    private val shapePaint = Paint().apply {
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasInit) return

        // Worked example: width 344 gives a ratio of 2. A figure width of 40 gives a half width of
        // 20 and a startOffset of 36. At progress 50, hover = 36 + 272 * 0.5 = 172. Then leftEnd =
        // floor((76 - 12) / 8) = 8 and rightStart = ceil((96 - 8) / 8) = 11, so dots 9 and 10 are
        // hidden.
        val ratio = width / DESIGN_TOTAL_WIDTH
        val yPos = height / 2f
        var halfWidth = humanWidth / 2
        val startOffset = DESIGN_LEFT_GAP * ratio + halfWidth
        var startXPos = if (isRtl) (width - startOffset) else startOffset
        val hoverXPos = startXPos + (width - startXPos * 2f) * progress / 100f
        val leftWidth = hoverXPos - halfWidth
        val rightWidth = hoverXPos + halfWidth
        val leftEnd = floor(((leftWidth / ratio - INT_12) / INT_8).toDouble()).toInt()
        val rightStart = ceil(((rightWidth / ratio - INT_8) / INT_8).toDouble()).toInt()

        var leftDrawColor = if (isRtl) rightDotColor else leftCircleColor
        var rightDrawColor = if (isRtl) leftCircleColor else rightDotColor

        // Radius yPos equals half the view height, so full-size dots fill the height and the other
        // side's dots are half that size.
        val leftDrawRadius = if (isRtl) yPos / 2f else yPos
        val rightDrawRadius = if (isRtl) yPos else yPos / 2f
        shapePaint.color = leftDrawColor
        // Dot i is centred at ratio * (2 + 8 * (i + 1)), so i = 0 sits at 20 px with ratio 2. A
        // negative leftEnd draws no left dots, and a rightStart of 20 or more draws no right dots.
        for (i in 0..leftEnd) {
            canvas.drawCircle(ratio * (2 + 8 * (i + 1)), yPos, leftDrawRadius, shapePaint)
        }
        shapePaint.color = rightDrawColor
        for (i in rightStart..<DESIGN_TOTAL_DOTS_COUNTER) {
            canvas.drawCircle(ratio * (2 + 8 * (i + 1)), yPos, rightDrawRadius, shapePaint)
        }
    }

    fun refreshRtl(isRtl: Boolean) {
        this.isRtl = isRtl
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    companion object {
        private const val DESIGN_TOTAL_WIDTH = 172f
        private const val DESIGN_RADIUS = 2
        private const val DESIGN_LEFT_GAP = 8
        private const val DESIGN_CIRCLE_WIDTH = DESIGN_RADIUS * 2
        private const val DESIGN_DIVIDER_WIDTH = DESIGN_RADIUS * 2
        private const val DESIGN_TOTAL_DOTS_COUNTER = 20
        private const val INT_8 = 8
        private const val INT_12 = 12

    }
}
