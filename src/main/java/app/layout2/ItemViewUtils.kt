/*
 * Reads and adjusts launcher item metadata through the ItemInfo held in a view's tag and its cell
 * layout params. These helpers test span, container, type and widget kind, and copy a desktop
 * icon's cell and span into caller arrays. They also build icon-request objects for dragging. The
 * ItemViewUtils object gives Java callers static access to some of the checks.
 */
package app.layout2

import android.view.View
import app.iconpack2.ItemInfoForIconRequest
import com.android.launcher3.LauncherSettings
import com.android.launcher3.celllayout.CellLayoutLayoutParams
import com.android.launcher3.dragndrop.DraggableView
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.LauncherAppWidgetInfo
import com.android.launcher3.model.data.PackageItemInfo
import com.taltato.launcher.card.CardWidgetItemInfo

/**
 * Both counts must be 2, so this is true only for a 2x2 item when asked about a 2x2 span. A null
 * view or a tag that is not an ItemInfo gives false.
 */
fun View?.matchesSpan(columnCount: Int, rowCount: Int): Boolean {
    val itemInfo = this?.tag as? ItemInfo
    return (itemInfo != null && itemInfo.spanX == 2 && itemInfo.spanY == 2 &&
            itemInfo.spanX == columnCount && itemInfo.spanY == rowCount)
}

/**
 * Only targetCell is filled; the span goes into a default array that is discarded.
 */
fun View?.getTargetCell(targetCell: IntArray) {
    getCellAndSpan(targetCell)
}

// Copies cell and span of a visible, unmoved desktop icon; anything else gets a 1x1 span
fun View?.getCellAndSpan(targetCell: IntArray, targetSpan: IntArray = IntArray(2)) {
    // A null view gets a 1x1 span, and targetCell is left as the caller passed it.
    if (this == null) {
        targetSpan[0] = 1
        targetSpan[1] = 1
        return
    }
    let { view ->
        val info = view.tag as ItemInfo
        // The tag must be an ItemInfo, the layout params must be CellLayoutLayoutParams, and the
        // view must be a DraggableView, or these casts throw.
        val cellLayoutParams = view.layoutParams as CellLayoutLayoutParams

        // Failure case: we may need to move this view
        val hasMoved = 
            cellLayoutParams.useTmpCoords &&
                (cellLayoutParams.tmpCellX != cellLayoutParams.cellX ||
                    cellLayoutParams.tmpCellY != cellLayoutParams.cellY)
        val isIcon = (view as DraggableView).viewType == DraggableView.DRAGGABLE_ICON

        // Failure case: this view is currently hidden
        val isHidden = view.visibility != View.VISIBLE

        // In this fallback targetCell is not written, so it keeps its incoming values.
        if (isHidden ||
            !info.isInContainer(LauncherSettings.Favorites.CONTAINER_DESKTOP) || hasMoved || !isIcon) {
            targetSpan[0] = 1
            targetSpan[1] = 1
        } else {
            val realItem = view.tag as ItemInfo
            targetSpan[0] = realItem.spanX
            targetSpan[1] = realItem.spanY
            targetCell[0] = realItem.cellX
            targetCell[1] = realItem.cellY
        }
    }
}

/**
 * If the first lookup gives null, the package name of a PackageItemInfo is used instead. A null
 * receiver gives null.
 */
val ItemInfo?.targetPackage: String? get() = this?.targetPackage ?: (this as? PackageItemInfo)?.packageName

fun View?.isMultiColumnView(): Boolean = (this?.tag as? ItemInfo)?.isMultiColumn() ?: false
fun ItemInfo.isMultiColumn(): Boolean = spanX > 1
/**
 * True for the folder item type or for the raw item type 10.
 */
fun ItemInfo.isFolderOrShortcut(): Boolean = itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER ||
        itemType == 10

fun View?.isSquare2x2View(): Boolean {
    val info = this?.tag as? ItemInfo
    return info != null && info.spanX == 2 && info.spanY == 2
}

fun ItemInfo.isInContainer(container: Int): Boolean = this.container == container

fun ItemInfo.hasItemType(type: Int): Boolean = itemType == type

/**
 * A null receiver fails both type checks and gives false.
 */
fun ItemInfo?.isWidgetItem(): Boolean {
    return this is LauncherAppWidgetInfo || this is CardWidgetItemInfo
}

/**
 * The minimum spans are reset as well, so the item cannot keep a minimum larger than its new 1x1
 * size.
 */
fun ItemInfo.resetSpanToOne() {
    spanX = 1
    spanY = 1
    minSpanX = 1
    minSpanY = 1
}

/**
 * Flags, component and user come from the receiver. The itemInfo argument is stored as
 * originItemInfo, which getItemInfo later reads back.
 */
fun ItemInfo.createDragItem(iconSize: Int, itemInfo: ItemInfo) =
    ItemInfoForIconRequest(
        hasItemType(LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT),
        isMultiColumn(),
        targetComponentName = targetComponent,
        userHandle = user,
        iconSize = iconSize,
        originItemInfo = itemInfo
    )

/** The helpers above in the ItemViewUtils.x(...) form some callers use. */
object ItemViewUtils {
    // @JvmStatic lets Java code call these as static methods on ItemViewUtils.
    @JvmStatic
    fun isMultiColumn(info: ItemInfo): Boolean = info.isMultiColumn()

    @JvmStatic
    fun isMultiColumnView(view: View?): Boolean = view.isMultiColumnView()

    @JvmStatic
    fun isInContainer(info: ItemInfo, container: Int): Boolean = info.isInContainer(container)

    @JvmStatic
    fun hasItemType(info: ItemInfo, type: Int): Boolean = info.hasItemType(type)

    @JvmStatic
    fun isWidgetItem(info: ItemInfo?): Boolean = info.isWidgetItem()
}
