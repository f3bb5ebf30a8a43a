/*
 * Grid layout for the widget picker where space, AI-recommendation and empty-tip rows fill a whole
 * row and every other item takes one cell.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import ixnovan.recommend.WidgetPickerAdapter

class NtWidgetRecycleViewLayoutManager(
    ctx: Context, spanCount: Int,
    ntWidgetListAdapter: WidgetPickerAdapter
)
    : GridLayoutManager(ctx, spanCount) {
    init {
        setSpanSizeLookup(AdapterSpanSizeLookup(ntWidgetListAdapter, spanCount))
    }

    private class AdapterSpanSizeLookup(
        private val adapter: WidgetPickerAdapter,
        private val spanSize: Int,
    ) : SpanSizeLookup() {

        /**
         * With spanCount 4, a space row returns 4 and fills its row, while widgets return 1 and
         * sit four to a row.
         */
        override fun getSpanSize(position: Int): Int {
            return if (adapter.isSpacePosition(position) ||
                adapter.isAiRecommendPosition(position) ||
                adapter.isEmptyTipsPosition(position)) {
                spanSize
            } else {
                1
            }
        }
    }
}
