/*
 * Tells whether a drag is still within 8 px of its touch-down point, so that it can still count as
 * a tap.
 */
package app.layout2

import android.graphics.Point
import com.android.launcher3.dragndrop.DragView
import com.android.launcher3.model.data.ItemInfo

internal fun isWithinTapSlop(dv: DragView<*>?, info: ItemInfo, downPos: Point): Boolean {
    if (dv == null || dv.hasMoved || !hasValidCellPosition(info) || !isDraggableItemType(info)) {
        return false
    }

    val dx = dv.lastTouchPoint.x - downPos.x
    val dy = dv.lastTouchPoint.y - downPos.y
    val distance = Math.hypot(dx.toDouble(), dy.toDouble())

    // Less than 8px away from the touch-down point still counts as not moved
    return if (distance < 8.0) {
        true
    } else {
        // Once this flag is set, later calls fail at once even if the finger comes back; for
        // example, dx=6 and dy=6 give about 8.49 px and land here.
        dv.hasMoved = true
        false
    }
}

private fun hasValidCellPosition(info: ItemInfo): Boolean = info.cellX >= 0 && info.cellY >= 0
private fun isDraggableItemType(info: ItemInfo): Boolean =
    info.hasItemType(4) || info.hasItemType(100)
