/*
 * Adds bottom space under each RecyclerView row: firstItemSpacing under the row at layout position
 * 0, and spacing under every other row.
 */
package ixnovan.recommend

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int,
    private val firstItemSpacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Layout position reflects the rows as laid out now, not adapter changes that are still
        // pending.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (position == 0) {
            outRect.bottom = firstItemSpacing
        } else {
            outRect.bottom = spacing
        }
    }
}
