/*
 * Declares the callbacks a widget list host must provide, plus two helpers. findCallback climbs
 * the view parent chain to the nearest host that implements the interface. startWidgetDrag starts
 * a launcher drag from a preview view, using a drag source whose drop result is ignored.
 */
package ixnovan.recommend

import android.view.View
import android.view.ViewParent
import app.widgets.cards.UserInfoViewModel
import com.android.launcher3.DragSource
import com.android.launcher3.DropTarget
import com.android.launcher3.Launcher
import com.android.launcher3.dragndrop.DragOptions
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.WidgetImageView
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.taltato.launcher.card.CardPendingItemDragHelper
import com.taltato.launcher.widgets.view.HostViewPreviewContainer
import android.graphics.Point
import android.graphics.Rect

interface WidgetsListCallback {
    val shareUserViewModel: UserInfoViewModel?
    fun onDetailClose()

    fun onPreviewItemClick(view: View)
    fun onPreviewItemLongClick(view: View): Boolean
    fun onRemoveItemClick(item: WidgetItem)
    fun onRemoveItemClick(item: WidgetsListHeaderEntry)
    fun onCardItemClick(item: WidgetsListHeaderEntry)
    fun onAddButtonItemClick(view: View)
    fun setNtRecycleViewOutlineProvider(cornerRadius: Int)
    companion object {
        // Walks recursively: returns v itself or the first ancestor that implements the interface,
        // or null once it reaches a view without a parent.
        fun findCallback(v: ViewParent?): WidgetsListCallback? {
            if (v is WidgetsListCallback) {
                return v
            }
            return if (v?.parent != null) findCallback(v.parent) else null
        }

        private fun ignoreDrop(v: View?, dropTargetDragObject: DropTarget.DragObject, success: Boolean) {
        }

        fun startWidgetDrag(v: View, originPages: Int): Boolean {
            val launcher = Launcher.getLauncher(v.context)
            // Drop completion goes to ignoreDrop, which does nothing, so the source takes no
            // action after a drop.
            val dragSource = DragSource { x0, x1, x2 -> ignoreDrop(x0, x1, x2) }
            val mCardPendingItemDragHelper = CardPendingItemDragHelper(v, originPages)
            val loc = IntArray(2)
            // loc receives the view's position in drag layer coordinates and is used as the drag's
            // start point.
            launcher.dragLayer.getLocationInDragLayer(v, loc)
            // Image previews drag with their bitmap bounds, the drawable's intrinsic width and the
            // view width. An image view with no drawable ends in false.
            if (v is WidgetImageView && v.drawable != null) {
                mCardPendingItemDragHelper.startDrag(
                    v.bitmapBounds,
                    v.drawable.intrinsicWidth,
                    v.width,
                    Point(loc[0], loc[1]),
                    dragSource,
                    DragOptions()
                )
                return true
            } else if (v is HostViewPreviewContainer && v.hostView != null) {
                // Host view previews get square bounds from the hosted view's layout width.
                val width = v.hostView!!.layoutParams.width
                val height = width
                mCardPendingItemDragHelper.startDrag(
                    Rect(0, 0, width, height),
                    width,
                    height,
                    Point(loc[0], loc[1]),
                    dragSource,
                    DragOptions()
                )
                return true
            }
            // Any other view starts no drag.
            return false
        }
    }
}
