/*
 * Scales this RectF in place about a pivot: shift to origin, scale edges, shift back.
 */
package app.util

import android.graphics.RectF

fun RectF.scaleAroundPoint(
    scaleX: Float,
    scaleY: Float,
    pivotX: Float,
    pivotY: Float
) {
    offset(-pivotX, -pivotY)

    left *= scaleX
    top *= scaleY
    right *= scaleX
    bottom *= scaleY

    offset(pivotX, pivotY)
}
