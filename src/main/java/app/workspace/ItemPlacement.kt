/*
 * Carries a workspace item's proposed placement during a layout pass, on top of its ItemInfo
 * fields: a temporary cell and span, a new screen tag and id, and flag bits where 1 means settled
 * and 2 means locked. Methods clamp or move the temporary position against a target grid. Lists
 * are cloned for trial work and copied back matched by id. Items sort by screen, then by row from
 * high to low, then by column.
 */
package app.workspace

import android.graphics.Point

import com.android.launcher3.LauncherSettings
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.CellAndSpan

import app.layout2.isInContainer

import kotlin.math.min

class ItemPlacement(
    private val key: String?,
    tempCellX: Int = 0,
    tempCellY: Int = 0,
    tempSpanX: Int = 0,
    tempSpanY: Int = 0,
    newScreenTag: String? = null,
    newScreenId: Int? = null,
    flags: Int = 0
) : ItemInfo(), Comparable<ItemPlacement>, Cloneable {

    var tempCellX: Int = tempCellX
        private set
    var tempCellY: Int = tempCellY
        private set
    var tempSpanX: Int = tempSpanX
        private set
    var tempSpanY: Int = tempSpanY
        private set
    var newScreenTag: String? = newScreenTag
        private set
    private var newScreenId: Int? = newScreenId
    private var flags: Int = flags

    // --- Companion Methods ---

    companion object {
        /**
         * Preserves list order; each clone is passed to the callback before it is added, so the
         * source items stay untouched.
         */
        fun cloneAll(
            list: ArrayList<ItemPlacement>,
            initializationWork: (ItemPlacement) -> Unit
        ): ArrayList<ItemPlacement> {
            val copy = ArrayList<ItemPlacement>(list.size)
            for (original in list) {
                val clone = original.clone()
                initializationWork.invoke(clone)
                copy.add(clone)
            }
            return copy
        }

        /**
         * Entries are copied in index order, so a mismatched id at index i throws after the
         * entries before i were already overwritten.
         */
        fun copyListContents(srcList: ArrayList<ItemPlacement>, targetList: ArrayList<ItemPlacement>) {
            if (srcList.size != targetList.size) {
                throw IllegalArgumentException("The size of source & destination for this copy do not match")
            }
            for (i in srcList.indices) {
                val source = srcList[i]
                val dest = targetList[i]
                if (dest.id != source.id) {
                    throw IllegalArgumentException("The content of source & destination for this copy do not match")
                }
                dest.copyFrom(source)
            }
        }
    }

    // --- Overrides and Inner Methods ---

    override fun compareTo(other: ItemPlacement): Int = compareByPosition(other)

    /**
     * The placement fields are copied only from another ItemPlacement; the inherited ItemInfo
     * fields are always copied.
     */
    override fun copyFrom(info: ItemInfo) {
        if (info is ItemPlacement) {
            tempCellX = info.tempCellX
            tempCellY = info.tempCellY
            tempSpanX = info.tempSpanX
            tempSpanY = info.tempSpanY
            newScreenTag = info.newScreenTag
            newScreenId = info.newScreenId
            flags = info.flags
        }
        super.copyFrom(info)
    }

    override fun dumpProperties(): String {
        val hash = hashCode()
        val superProps = super.dumpProperties()
        val tag = newScreenTag
        val cell = Point(tempCellX, tempCellY)
        val span = Point(tempSpanX, tempSpanY)
        val settled = isSettled()

        return "$hash $superProps newScreenId=$tag  newCell=$cell newSpan=$span isSettled=$settled"
    }

    /**
     * Only hotseat items change. Bits 1 and 2 are both set, the screen id becomes both the tag and
     * the temporary column, and the row is set to 0.
     */
    fun setNewScreen(screenId: Int) {
        if (isInContainer(LauncherSettings.Favorites.CONTAINER_HOTSEAT)) {
            flags = flags or 3
            newScreenTag = screenId.toString()
            tempCellX = screenId
            tempCellY = 0
        }
    }

    /**
     * The key is passed to the constructor because copyFrom does not carry it over.
     */
    public override fun clone(): ItemPlacement {
        val item = ItemPlacement(key)
        item.copyFrom(this)
        return item
    }

    /**
     * Example on screen 0: an item at row 2 sorts before one at row 1, and an item on screen 1
     * sorts after both.
     */
    fun compareByPosition(other: ItemPlacement): Int {
        // Note: This can also be written as (screenId - other.screenId)
        // but explicit comparison is safer for Integer.MAX_VALUE ranges
        if (screenId != other.screenId) {
            return screenId.compareTo(other.screenId)
        }
        if (cellY != other.cellY) {
            return other.cellY.compareTo(cellY) // Higher Y is 'smaller'
        }
        return cellX.compareTo(other.cellX)
    }

    /**
     * Example with a 4 by 3 target: cellX 6 becomes 3 and cellY 5 becomes 2, while a negative
     * cellY gives row 0. Application, folder, shortcut and type 1 items keep their spans. Widgets
     * and type 100 have their spans cut to the target size, and any other type throws.
     */
    fun clampToBounds(targetSize: Point) {
        tempCellX = min(targetSize.x - 1, cellX)
        tempCellY = if (isPositionUnset()) 0 else min(targetSize.y - 1, cellY)

        when (itemType) {
            LauncherSettings.Favorites.ITEM_TYPE_APPLICATION,
            1,
            LauncherSettings.Favorites.ITEM_TYPE_FOLDER,
            LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT -> {
                tempSpanX = spanX
                tempSpanY = spanY
            }
            LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET -> {
                tempSpanX = min(spanX, targetSize.x)
                tempSpanY = min(spanY, targetSize.y)
            }
            100 -> {
                tempSpanX = min(spanX, targetSize.x)
                tempSpanY = min(spanY, targetSize.y)
            }
            else -> {
                throw IllegalArgumentException("Invalid item type $itemType")
            }
        }
    }

    fun toCellAndSpan(): CellAndSpan {
        return CellAndSpan(tempCellX, tempCellY, tempSpanX, tempSpanY)
    }

    /**
     * Marks the item settled and sets its tag; hotseat items also get newScreenId -100.
     */
    fun setNewPlacement(startPoint: Point, screenTag: String) {
        flags = flags or 1
        newScreenTag = screenTag
        if (isInContainer(LauncherSettings.Favorites.CONTAINER_HOTSEAT)) {
            newScreenId = -100
        }
        setTempPosition(startPoint)
    }

    fun isPlacementLocked(): Boolean = (flags and 2) == 2

    fun isSingleCell(): Boolean = tempSpanX == 1 && tempSpanY == 1

    /**
     * Checks the span's last cell from the given start. Example: start x 3 with span 2 on width 4
     * reaches column 4, which is out.
     */
    fun isOutOfTarget(startPoint: Point, targetSize: Point): Boolean {
        return (startPoint.x + tempSpanX - 1 >= targetSize.x
                || startPoint.y + tempSpanY - 1 >= targetSize.y)
    }

    fun resetTempPosition() {
        setTempPosition(Point(0, 0))
    }

    /**
     * False for every non-hotseat item, whatever its screen.
     */
    fun isOnOrAfterScreen(screenId: Int): Boolean {
        return (isInContainer(LauncherSettings.Favorites.CONTAINER_HOTSEAT)
                && this.screenId >= screenId)
    }

    /**
     * For desktop items this returns the out-of-bounds result from the stored cell and span; other
     * containers give false.
     */
    fun isValidForSize(targetSize: Point, strict: Boolean): Boolean {
        if (isInContainer(LauncherSettings.Favorites.CONTAINER_DESKTOP)) {
            return isOutOfBounds(targetSize)
        }
        return false
    }

    // --- Private Helpers ---

    private fun setTempPosition(point: Point) {
        tempCellX = point.x
        tempCellY = point.y
    }

    private fun isPositionUnset(): Boolean = cellY < 0

    /**
     * An unset row counts as out. Example: cellX 3 with spanX 2 on a grid 4 wide ends at column 4,
     * so it is out.
     */
    private fun isOutOfBounds(gridSize: Point): Boolean {
        if (isPositionUnset()) return true
        return cellX + spanX - 1 >= gridSize.x || cellY + spanY - 1 >= gridSize.y
    }

    // --- Flag Helpers (Accessor style) ---
    fun isSettled(): Boolean = (flags and 1) == 1
}
