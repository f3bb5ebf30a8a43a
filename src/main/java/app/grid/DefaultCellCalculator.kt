/*
 * Supplies a WorkspaceDiffCalculator strategy made mostly of fixed values. Top offset, padding,
 * cell X and gap are 0, item offset and size pass cellSize through, and span count is calcWidth.
 * Only the bottom offset, the width and the padded rect are computed.
 */
package app.grid

import android.graphics.Point
import android.graphics.Rect
import com.android.launcher3.InvariantDeviceProfile
import launcher.extras.DimensionConverter

class DefaultCellCalculator(columns: Int, idp: InvariantDeviceProfile)
    : WorkspaceDiffCalculator(columns, idp) {

    /**
     * Every argument but cellSize.y and iconPadding is ignored; e.g. y 100, bigCellHeightRatio 2,
     * iconPadding 20 gives (200 - 20) / 2 = 90 as the bottom offset.
     */
    override fun computeLayout(
        cellSize: Point, 
        topPadding: Int, 
        iconPadding: Int, 
        topPaddingInt: Int, 
        scaledIconPaddingWidth: Int, 
        iconSpacingWidth: Int, 
        cellSize2: Int, 
        cellSizeHeight: Int
    ): Pair<Int, Int> = Pair(0, (cellSize.y * getDeviceProfile().bigCellHeightRatio - iconPadding) / 2)

    /**
     * cellWidth is subtracted twice, so the scaled value is getSpanCount() + cellSize - 2 *
     * cellWidth.
     */
    override fun computeWidth(cellSize:Int, cellWidth:Int):Int = DimensionConverter.scaleToPx((getSpanCount() + cellSize - cellWidth - cellWidth).toFloat()).toInt()

    override fun getPadding(defaultSize: () -> Int): Int = 0

    override fun getCellX(columns: Int): Int = 0

    override fun getItemOffset(cellSize: Int, defaultSize: () -> Int): Int = cellSize

    override fun getItemSize(cellSize: Int, defaultSize: () -> Int): Int = cellSize

    override fun getSpanCount(): Int = calcWidth

    override fun getGapSize(
        iconSize: Int,
        s: Int
    ): Int = 0

    override fun setRectBounds(paddingRect:Rect, cellPadding:Int, gap:Int, y:Int) =
         paddingRect.applyPadding(
            getSpanCount(), cachedWidth,
            cellPadding, gap
        )
}
