/*
 * Builds the flat item list for a screen that shows a private-app section above the remaining
 * apps, then pushes the change to the attached adapter. updateAdapterItems first snapshots the
 * current items. It then rebuilds mAdapterItems and mFastScrollerSections from privateApps and the
 * inherited mApps, and assigns grid rows. Last, it diffs the snapshot against the new list through
 * AdapterItemDiffCallback. Callers fill privateApps before asking for an update, and every app
 * matching an entry there is left out of the main list.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Context

import androidx.recyclerview.widget.DiffUtil

import app.privatespace.apps.PrivateSpaceGridAdapter

import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.AlphabeticalAppsList.FastScrollSectionInfo
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem
import com.android.launcher3.model.data.AppInfo
import com.taltato.launcher.privatespace.PrivateSpaceModel
import com.taltato.launcher.privatespace.ui.BaseFragmentActivity

import java.util.concurrent.CopyOnWriteArrayList

class PrivateAlphabeticalAppsList(
    context: Context,
    appsStore: AllAppsStore<BaseFragmentActivity>
) : AlphabeticalAppsList<BaseFragmentActivity>(context, appsStore, null, null) {
    /**
     * Apps shown in the private section and removed from the main list. It is a copy-on-write
     * list, so the loops in updateAdapterItems iterate over a snapshot and a concurrent add or
     * remove does not throw.
     */
    val privateApps = CopyOnWriteArrayList<AppInfo>()

    /**
     * Compares the lists before and after a rebuild. Two items are the same item only if view type
     * and itemInfo both match, while their contents are judged by itemInfo alone.
     */
    private class AdapterItemDiffCallback(
        private val oldItems: List<AdapterItem>,
        private val newItems: List<AdapterItem>,
    ) : DiffUtil.Callback() {
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.itemInfo == newItem.itemInfo
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.viewType == newItem.viewType && oldItem.itemInfo == newItem.itemInfo
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }
    }

    override fun updateAdapterItems() {
        // The copy is needed because mAdapterItems is cleared and refilled in place below; without
        // it the diff would compare the new list with itself.
        val oldItems = mutableListOf<AdapterItem>().also { it.addAll(mAdapterItems) }
        mFastScrollerSections.clear()
        mAdapterItems.clear()
        mAccessibilityResultsCount = 0

        // One fast-scroll section with an empty name covers the leading items at position 0.
        mFastScrollerSections.add(FastScrollSectionInfo("", 0))
        mAdapterItems.add(AdapterItem(2048))

        // index ends as the adapter position of the view type 16384 item added below. With no
        // private apps, the items at 0 and 1 come before it, so index is 2. With three private
        // apps, index runs from 1 to 4, and the first main app then sits at 5.
        var index: Int

        // Private apps
        if (privateApps.isEmpty()) {
            mAdapterItems.add(AdapterItem(8192))
            index = 2
        } else {
            index = 1
            for (info in privateApps) {
                val privateAppAdapterItem = AdapterItem(4096)
                privateAppAdapterItem.itemInfo = info
                mAdapterItems.add(privateAppAdapterItem)
                index++
            }
        }

        mAdapterItems.add(AdapterItem(16384))
        // Adapter position of the next app item
        var position = index + 1

        // All apps
        var lastSectionName: String? = null
        // Apps matching a private app, by equality or by PrivateSpaceModel.isSameApp, are skipped
        // and take no position.
        for (info in mApps) {
            if (privateApps.contains(info)) {
                // Exclude private apps from the app list
                continue
            }

            if (privateApps.any { privateApp ->
                PrivateSpaceModel.isSameApp(privateApp, info)
            }) {
                // Exclude private apps from the app list
                continue
            }

            val adapterItem = AdapterItem(32768)
            adapterItem.itemInfo = info
            mAdapterItems.add(adapterItem)

            val sectionName = info.sectionName
            // A new fast-scroll section starts whenever the name differs from that of the previous
            // kept app, and it points at this app's adapter position. A name that comes back after
            // a different one gets a second entry.
            if (sectionName != lastSectionName) {
                mFastScrollerSections.add(FastScrollSectionInfo(sectionName, position))
                lastSectionName = sectionName
            }
            position++
        }

        mAccessibilityResultsCount = mAdapterItems.stream().filter { it.isCountedForAccessibility }.count().toInt()

        // Assign rows for each of the items in the list
        if (mNumAppsPerRowAllApps != 0) {
            // The check above keeps the modulo below from dividing by zero. rowIndex starts at -1
            // so the first item lands on row 0.
            var rowIndex = -1
            var rowAppIndex = 0
            var numAppsInSearch = 0
            var row: AdapterItem
            for (i in mAdapterItems.indices) {
                row = mAdapterItems[i]
                // Items of view types 16384, 2048 and 8192 each take a whole row and restart the
                // per-row count. Items passing isPrivateViewType fill rows of
                // mNumAppsPerRowAllApps, and all other items get no row values here. For example,
                // with 4 per row, a view type 2048 item on row 0 followed by five passing items
                // gives rows 1, 1, 1, 1, 2 with rowAppIndex 0 to 3, then 0.
                if (!BaseAllAppsAdapter.isViewType(row.viewType, 16384)
                    && !BaseAllAppsAdapter.isViewType(row.viewType, 2048)
                    && !BaseAllAppsAdapter.isViewType(row.viewType, 8192)
                ) {
                    if (PrivateSpaceGridAdapter.isPrivateViewType(row.viewType)) {
                        if (numAppsInSearch % mNumAppsPerRowAllApps == 0) {
                            rowIndex++
                            rowAppIndex = 0
                        }
                        row.rowIndex = rowIndex
                        row.rowAppIndex = rowAppIndex
                        numAppsInSearch++
                        rowAppIndex++
                    }
                } else {
                    rowIndex++
                    row.rowIndex = rowIndex
                    row.rowAppIndex = 0
                    numAppsInSearch = 0
                }
            }
            // rowIndex is zero-based, so adding one gives the number of rows assigned.
            mNumAppRowsInAdapter = rowIndex + 1
        }

        val mAdapter = this.mAdapter
        // With no adapter attached yet, nothing is notified. Otherwise the diff runs without move
        // detection and sends only the changed ranges.
        if(mAdapter != null) {
            val diffResult = DiffUtil.calculateDiff(AdapterItemDiffCallback(oldItems, mAdapterItems),false)
            diffResult.dispatchUpdatesTo(mAdapter)
        }
    }
}
