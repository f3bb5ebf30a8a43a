/*
 * All-apps style recycler view for private apps. It decides whether two items share a row by
 * comparing their row index, and it caps pooled views for three view types.
 */
package com.taltato.launcher.privatespace.view

import android.content.Context
import android.util.AttributeSet

import com.taltato.launcher.allapps.search.NTAllAppsRecyclerView

class PrivateAppsRecyclerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NTAllAppsRecyclerView(context, attrs) {

    override fun isItemsInSameRow(i1: Int, i2: Int): Boolean {
        // Negative positions, such as -1, never count as being in the same row.
        if (i1 < 0 || i2 < 0) return false
        val item1 = mApps.adapterItems[i1]
        val item2 = mApps.adapterItems[i2]
        return item1.rowIndex == item2.rowIndex
    }

    override fun updatePoolSize() {
        // Runs after the parent sizes the pool, so these caps override the parent's values for
        // those types.
        super.updatePoolSize()
        // Keep at most one recycled view for each of these view types
        recycledViewPool.setMaxRecycledViews(2048, 1)
        recycledViewPool.setMaxRecycledViews(8192, 1)
        recycledViewPool.setMaxRecycledViews(16384, 1)
    }
}
