/*
 * Canvas overloads that take Int coordinates. They convert each value to Float, wrap the four
 * edges in a RectF, and call the platform drawRect or drawRoundRect.
 */
package app.layout2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

private fun Canvas.drawRectF(
    startX: Float,
    startY: Float,
    endX: Float,
    endY: Float,
    paint: Paint
) {
    drawRect(RectF(startX, startY, endX, endY), paint)
}

/**
 * Kotlin does not widen Int to Float implicitly, so Int arguments resolve to this extension and
 * not to the Canvas member.
 */
fun Canvas.drawRect(
    startX: Int,
    startY: Int,
    endX: Int,
    endY: Int,
    paint: Paint
) {
    drawRectF(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), paint)
}

private fun Canvas.drawRoundRectF(
    startX: Float,
    startY: Float,
    endX: Float,
    endY: Float,
    radius: Float,
    paint: Paint
) {
    // The one radius is used for both corner axes. For example, drawRoundRect(0, 0, 100, 50, 8,
    // paint) draws RectF(0f, 0f, 100f, 50f) with 8f by 8f corners.
    drawRoundRect(RectF(startX, startY, endX, endY), radius, radius, paint)
}

fun Canvas.drawRoundRect(
    startX: Int,
    startY: Int,
    endX: Int,
    endY: Int,
    radius: Int,
    paint: Paint
) {
    drawRoundRectF(
        startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), radius.toFloat(), paint
    )
}
