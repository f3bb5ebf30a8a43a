/*
 * Computes cell offsets, widths and gaps for a workspace grid whose cells show labels. Most values
 * derive from calcWidth, the scaled iconSize and text heights from Utilities. getSpanCount feeds
 * getGapSize and setRectBounds, so both depend on the profile's search bar flag and row count.
 * setRectBounds first pads the rect, then either recentres it vertically or extends its bottom.
 */
package app.grid

import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.Utilities
import launcher.extras.DimensionConverter

// 显示桌面标签时使用的布局计算策略
class LabelAwareCellCalculator(res: Resources, columns: Int, idp: InvariantDeviceProfile) :
    WorkspaceDiffCalculator(columns, idp) {
    private val tag3 = "WorkspaceWithLabelCalculator"
    private val labelRatio = 0.1f
    private val labelRows = 5
    /**
     * Icon size in pixels, fixed at construction from the factory's icon scale for calcWidth and
     * the profile's column count.
     */
    private val iconSize = 
        DimensionConverter.scaleToPx(
            NTDeviceProfile.FACTORY.getScaleForIcon(res, calcWidth, idp.numColumns, false)
        ).toInt()

    override fun computeLayout(
        cellSize: Point, 
        topPadding: Int,
        iconPadding: Int,
        topPaddingInt: Int,
        scaledIconPaddingWidth: Int,
        iconSpacingWidth: Int,
        cellSize2: Int,
        cellSizeHeight: Int
    ): Pair<Int, Int> {
        val y = cellSize.y
        // Combines the spacing, less what scaling takes from iconPadding, with half of the cell
        // height after topPaddingInt is added and iconPadding removed.
        val topOffset = iconSpacingWidth - (DimensionConverter.scaleInt(iconPadding) - scaledIconPaddingWidth) +
            (topPaddingInt + y - iconPadding) / 2
        // What remains of the scaled cell height after the top offset, icon padding, label text
        // height and the part of y not covered by topPadding + cellSizeHeight.
        val bottomOffset = cellSize.y * getDeviceProfile().bigCellHeightRatio -
            (y - (topPadding + cellSizeHeight) + Utilities.calculateTextHeight(cellSize2.toFloat()) + topOffset + iconPadding)
        return Pair(topOffset, bottomOffset)
    }

    override fun computeWidth(cellSize:Int, cellWidth:Int):Int {
        return DimensionConverter.scaleToPx(
            (calcWidth + iconSize - DimensionConverter.scaleInt(iconSize) * 2).toFloat()
        ).toInt()
    }

    override fun getPadding(defaultSize: () -> Int): Int {
        return defaultSize()
    }

    /**
     * Treats columns as a text size and returns the difference between that text's full and visual
     * heights.
     */
    override fun getCellX(columns: Int): Int {
        val textSize = columns.toFloat()
        return Utilities.calculateTextHeight(textSize) - Utilities.calculateTextVisualHeight(textSize)
    }

    override fun getItemOffset(cellSize: Int, defaultSize: () -> Int): Int {
        return defaultSize()
    }

    override fun getItemSize(cellSize: Int, defaultSize: () -> Int): Int {
        return defaultSize()
    }

    override fun getSpanCount():Int {
        // The factor is 1.2, or 2.2 with the search bar shown; e.g. calcWidth 100 gives 120 or
        // 220, which is taken from columns before dividing by numRows.
        val potentialRowWidth = ((1f + labelRatio*2).let { if (getDeviceProfile().mIsSearchBarDisplay) it + 1 else it } * calcWidth).toInt()
        val potentialColCount = NTDeviceProfile.FACTORY.divide(
            columns - potentialRowWidth,
            getDeviceProfile().numRows
        )
        return potentialColCount
    }

    override fun getGapSize(
        iconSize: Int,
        s: Int
    ):Int {
        // Space left per label row once the scaled icon and visual text height are removed from
        // the span count, shared over labelRows rows.
        val cellWidth = (getSpanCount().toFloat() - (DimensionConverter.scaleFactor() * iconSize + Utilities.calculateTextVisualHeight(s.toFloat()))) / labelRows
        val baseWidth = (Utilities.calculateTextHeight(s.toFloat()) - Utilities.calculateTextVisualHeight(s.toFloat())).toFloat() / 2
        return (cellWidth - (DimensionConverter.scaleInt(iconSize) + baseWidth)).toInt()
    }

    override fun setRectBounds(paddingRect:Rect, cellPadding:Int, gap:Int, y:Int) {
        val marginWidth = (calcWidth - iconSize) / 2
        paddingRect.applyPadding(calcWidth, calcWidth, iconSize, marginWidth)
        val cellHeight = y * calcWidth - paddingRect.top - paddingRect.bottom
        // The first row centres on half the cell padding; later rows also add (y - 1) span counts
        // before halving.
        val cellTopBoundary = if (y == 1) {
            gap + cellPadding / 2
        } else {
            gap + ((y - 1) * getSpanCount() + cellPadding) / 2
        }
        val topExcess = getSpanCount() * y
        val topPadding = cellHeight / 2
        val bottomEdge = cellTopBoundary - topPadding
        // Recentre only when the box stays inside y spans; otherwise grow the bottom by y times
        // the gap between span count and calcWidth.
        if (bottomEdge > 0 && cellTopBoundary + topPadding < topExcess) {
            paddingRect.top = bottomEdge
            paddingRect.bottom = topExcess - cellHeight - bottomEdge
        } else {
            paddingRect.bottom += y * (getSpanCount() - calcWidth)
        }
    }
}
