/*
 * A hidden-apps list that treats two items as one row when the adapter gave them the same row
 * index. It also keeps at most one spare view for each of four extra view types.
 */
package com.taltato.launcher.hiddenapps

import android.content.Context
import android.util.AttributeSet

import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.taltato.launcher.allapps.search.NTAllAppsRecyclerView

class HiddenAppsRecyclerView
constructor(
    context: Context,
    attrs: AttributeSet?,
) : NTAllAppsRecyclerView(context, attrs) {

    override fun isItemsInSameRow(position1: Int, position2: Int): Boolean {
        // A negative position never shares a row. For example, items 4 and 5 that both have
        // rowIndex 1 give true.
        if (position1 >= 0 && position2 >= 0) {
            val item1 =
                mApps.adapterItems[position1] as BaseAllAppsAdapter.AdapterItem
            val item2 =
                mApps.adapterItems[position2] as BaseAllAppsAdapter.AdapterItem
            if (item1.rowIndex == item2.rowIndex) {
                return true
            }
        }
        return false
    }

    override fun updatePoolSize() {
        // This runs after super, so these caps replace any limits super set for the same view
        // types.
        super.updatePoolSize()
        recycledViewPool.setMaxRecycledViews(1024, 1)
        recycledViewPool.setMaxRecycledViews(2048, 1)
        recycledViewPool.setMaxRecycledViews(8192, 1)
        recycledViewPool.setMaxRecycledViews(16384, 1)
    }
}
