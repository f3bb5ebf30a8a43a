/*
 * Clips the image's normal drawing to the circle inscribed in the view, then strokes the ring
 * inside that circle's edge.
 */
package com.taltato.launcher.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * An image shown in a circle (the view's inscribed circle), with a ring of [borderWidth] pixels in
 * [borderColor] drawn over its edge; a zero width draws no ring.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var borderColor: Int = Color.BLACK
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }

    var borderWidth: Int = 0
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            invalidate()
        }

    /**
     * Property initializers set the backing fields without running the setters above, so nothing
     * touches borderPaint before it exists; the stroke width starts at 0, matching borderWidth.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = borderColor
    }
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        val radius = min(width, height) / 2f
        // A view with no width or height draws nothing, not even the image.
        if (radius <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        clip.rewind()
        clip.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
        if (borderWidth > 0) {
            // Drawn half a stroke inside the edge so the whole ring fits: a 100 by 80 view has
            // radius 40, and width 4 strokes a circle of radius 38, covering 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint)
        }
    }
}
