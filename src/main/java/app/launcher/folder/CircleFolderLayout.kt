/*
 * Lays out a circular folder preview with an oval outline. The first three items take large cells
 * in a 2-column grid. Later items shrink to 41% of that size and fill a 2-column block inside the
 * remaining large cell. Any item with a slot index above 0 is shifted one container width to the
 * right.
 */
package app.launcher.folder

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.taltato.launcher.folder.BigFolderIconContainer

class CircleFolderLayout : BaseFolderIconLayout {

    private val itemSize: Int =
        activityContext.deviceProfile.getCircleFolderIconSize()

    private val ringSize: Int =
        (getLargeIconSize() * 0.41f).toInt()

    private val maxPageItems: Int = 7
    private val columns: Int = 3
    private val rowGap: Int = 2

    constructor(container: BigFolderIconContainer, context: Context) : super(container, context) {
        container.outlineProvider = CircleOutlineProvider()
    }

    /**
     * Layout for {@param params} given whether it's RTL
     */
    override fun applyLayoutAnimation(params: BigFolderIconContainer.FolderLayoutParams, isRTL: Boolean) {
        val startPage = if (params.slotIndex > 0) 1 else 0
        val pageOffset = container.measuredWidth * startPage
        if (params.order >= getPrimaryCount()) { // in second grid
            // Orders 3 to 6 give indices 0 to 3, so the small icons form a 2 by 2 block; for
            // example, order 4 is index 1, which is column 1, row 0.
            val index = params.order - getPrimaryCount()
            var x = index % getColumnCount()
            var y = index / getColumnCount()
            if (isRTL) {
                x = 1 - x
            }
            // The small block sits in the second column and second row of the large grid; under
            // RTL the column is mirrored, so the block starts at the first column instead.
            val xstart =
                if (isRTL) getStartX() else getStartX() + getLargeIconSize() + getItemSpacing()
            val ystart = getStartX() + getLargeIconSize() + getItemSpacing()
            params.width = getSmallIconSize()
            params.height = getSmallIconSize()
            // Small icons are also offset by getStartY and are spaced by the base class's
            // folderPadding rather than by the large item spacing.
            params.left = pageOffset + xstart + getStartY() + getSmallIconSize() * x + folderPadding * x
            params.top = ystart + getStartY() + getSmallIconSize() * y + folderPadding * y
        } else {
            // Large items use two columns: order 0 is column 0, row 0; order 1 is column 1, row 0;
            // order 2 is column 0, row 1. Under RTL, 1 - x swaps the columns.
            var x = params.order % getColumnCount()
            val y = params.order / getColumnCount()
            if (isRTL) {
                x = 1 - x
            }
            params.width = getLargeIconSize()
            params.height = getLargeIconSize()
            params.left = pageOffset + getStartX() + getLargeIconSize() * x + getItemSpacing() * x
            params.top = getStartX() + getLargeIconSize() * y + getItemSpacing() * y
        }
    }

    override fun getRowCount(): Int {
        return maxPageItems
    }

    override fun getLargeIconSize(): Int {
        return itemSize
    }

    /**
     * applyLayoutAnimation relies on both counts: getPrimaryCount is the number of large items
     * (3), and getColumnCount is the width of both grids (2).
     */
    override fun getPrimaryCount(): Int {
        return columns
    }

    override fun getColumnCount(): Int {
        return rowGap
    }

    override fun getSmallIconSize(): Int {
        return ringSize
    }

    /** Outline provider that draws a circle.  */
    private class CircleOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
