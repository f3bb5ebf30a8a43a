/*
 * Adds even gaps between the cells of a RecyclerView grid run by a GridLayoutManager. Each inner
 * side of a cell gets half the spacing, so two neighbours together make one full gap, while sides
 * on the grid's outer edge get none. The row decides the vertical insets: a single row gets none,
 * the first row gets only bottom, the last row only top, and middle rows get both.
 */
package com.taltato.launcher.allapps.smart

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class GridSpacingItemDecoration(
    private val spacing: Int,
    private val isRtl: Boolean
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        val position = parent.getChildAdapterPosition(view)
        // A negative position means the view has no adapter position at the moment, so no offsets
        // are set.
        if (position < 0) return

        val layoutManager = parent.layoutManager

        val gridLayoutManager =
            layoutManager as? GridLayoutManager ?: return

        val spanCount = gridLayoutManager.spanCount
        val totalItemCount = gridLayoutManager.itemCount
        // For example, 7 items over 3 spans gives ceil(2.33) = 3 rows.
        val totalRows = ceil(totalItemCount / spanCount.toFloat()).toInt()

        var column = position % spanCount
        var isStart = column == 0
        var isEnd = column == spanCount - 1

        // In RTL, column 0 is drawn on the right, so start and end swap and the zero insets still
        // fall on the outer edges.
        if (isRtl) {
            val tmp = isStart
            isStart = isEnd
            isEnd = tmp
        }

        // Row numbers start at 1: position 5 with 3 spans gives ceil(6/3) = 2, the second row.
        val currentRow = ceil((position + 1) / spanCount.toFloat()).toInt()
        val isLastRow = currentRow == totalRows

        // Integer division, so an odd spacing loses a pixel: 9 gives 4 per side, an 8px gap.
        val halfSpacing = spacing / 2

        if (totalRows == 1) {
            outRect.left = if (isStart) 0 else halfSpacing
            outRect.right = if (isEnd) 0 else halfSpacing
        } else if (position < spanCount) {
            // first row
            outRect.left = if (isStart) 0 else halfSpacing
            outRect.right = if (isEnd) 0 else halfSpacing
            outRect.bottom = halfSpacing
        } else if (isLastRow) {
            // last row
            outRect.left = if (isStart) 0 else halfSpacing
            outRect.right = if (isEnd) 0 else halfSpacing
            outRect.top = halfSpacing
        } else {
            // middle rows
            outRect.left = if (isStart) 0 else halfSpacing
            outRect.right = if (isEnd) 0 else halfSpacing
            outRect.top = halfSpacing
            outRect.bottom = halfSpacing
        }
    }
}
