/*
 * Extends GridOccupancy with a screen tag and the longest run of vacant cells found in any row
 * (maxVacantX) and in any column (maxVacantY). The maxima start at the full grid size and are
 * recomputed by refreshMaxVacantCell after each markFavorite. cannotFit compares an item against
 * them without scanning the grid. A row run and a column run can come from different places, so
 * passing cannotFit does not prove a vacant region exists.
 */
package app.grid.occupancy

import app.binder.Logger
import app.workspace.ItemPlacement
import com.android.launcher3.util.GridOccupancy

class ScreenOccupancy : GridOccupancy {
    val screenTag : String
    private var maxVacantX : Int
    private var maxVacantY : Int
    constructor(screenTag: String, countX: Int, countY: Int) : super(countX, countY) {
        this.screenTag = screenTag
        maxVacantX = mCountX
        maxVacantY = mCountY
    }
    /**
     * The maxima are reset to the full size here; clone overwrites them with the source's values
     * afterwards.
     */
    constructor(screenTag: String, copy: GridOccupancy) : super(copy) {
        this.screenTag = screenTag
        maxVacantX = mCountX
        maxVacantY = mCountY
    }

    /**
     * True when the item's temporary span is wider than the longest vacant row run or taller than
     * the longest vacant column run.
     */
    fun cannotFit(favoriteItem:ItemPlacement):Boolean = favoriteItem.tempSpanX > maxVacantX || favoriteItem.tempSpanY > maxVacantY

    /**
     * The copy's maxima are copied from this screen.
     */
    public override fun clone(): ScreenOccupancy = ScreenOccupancy(screenTag, super.clone() as GridOccupancy).also {
        it.maxVacantX = maxVacantX
        it.maxVacantY = maxVacantY
    }

    fun isCellVacant(x:Int, y:Int): Boolean = isRegionVacant(x, y, 1, 1)

    // 按行、按列统计最长的连续空格数
    fun refreshMaxVacantCell(){
        // Starting from 0 lets a fully occupied grid report no vacancy at all.
        maxVacantX = 0
        maxVacantY = 0
        for (y in 0..<mCountY) {
            // Holds the x where the current vacant run began, or null inside an occupied stretch;
            // e.g. vacant cells at x 1, 2, 3 give runs 1, 2, 3.
            var cellX:Int? = null
            for (x2 in 0..<mCountX) {
                if (isCellVacant(x2, y)) {
                    val startX = cellX
                    if (startX == null) {
                        cellX = x2
                        maxVacantX = maxVacantX.coerceAtLeast(1)
                    } else {
                        maxVacantX = maxVacantX.coerceAtLeast(x2 - startX + 1)
                    }
                } else {
                    cellX = null
                }
            }
        }
        for (cellX in 0..<mCountX) {
            var y2: Int? = null
            for (y3 in 0..<mCountY) {
                if (isCellVacant(cellX, y3)) {
                    val startY = y2
                    if (startY == null) {
                        y2 = y3
                        maxVacantY = maxVacantY.coerceAtLeast(1)
                    } else {
                        maxVacantY = maxVacantY.coerceAtLeast(y3 - startY + 1)
                    }
                } else {
                    y2 = null
                }
            }
        }
        Logger.debug("NTGridOccupancy", "refreshMaxVacantCell:screenTag = $screenTag, maxVacantX = $maxVacantX, maxVacantY= $maxVacantY")
    }

    fun markFavorite(favoriteItem: ItemPlacement) {
        // Refreshing right after marking keeps cannotFit in step with the grid.
        markCells(favoriteItem.toCellAndSpan(), true)
        refreshMaxVacantCell()
    }
    override fun toString(): String =
        "${ScreenOccupancy::class.java.simpleName}(screenTag=$screenTag, maxVacantX=$maxVacantX, maxVacantY=$maxVacantY)"
    companion object
}
