/*
 * Builds the flat adapter item list for the private-space grid from the apps in an AllAppsStore.
 * onAppsUpdated refills mApps from the store, filtered by mItemFilter when no search is active. It
 * then calls updateAdapterItems unless search results are showing. updateAdapterItems rebuilds
 * every row as a 65536 item, records fast-scroll sections and row positions, and sends the change
 * to the adapter through DiffUtil.
 */
package app.privatespace.apps

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import java.util.function.Consumer
import java.util.stream.Stream

/**
 * The last two superclass constructor arguments are passed as null.
 */
class PrivateSpaceAppsList<T>(context: Context, appsStore: AllAppsStore<T>) : AlphabeticalAppsList<T>(context, appsStore, null, null) where T : Context, T : ActivityContext {

    override fun onAppsUpdated() {
        if (mAllAppsStore != null) {
            mApps.clear()
            // Both lists are emptied, but only mApps is refilled below.
            mPrivateApps.clear()

            var filteredStream = Stream.of(
                *mAllAppsStore.apps
            )

            // Do not apply filter when we have search results
            if (!hasSearchResults() && mItemFilter != null) {
                filteredStream = filteredStream.filter(mItemFilter)
            }
            // forEachOrdered keeps mApps in the store's array order.
            filteredStream
                .forEachOrdered(Consumer { appInfo: AppInfo -> addApp(this, appInfo) })

            // Update the adapter if we are not actively in a search
            if (mSearchResults.isEmpty()) {
                updateAdapterItems()
            }
        }
    }

    override fun updateAdapterItems() {
        // The copy is needed because mAdapterItems is cleared in place next. Without it, the diff
        // would compare the new list with itself and dispatch nothing.
        val previousAdapterItems: List<BaseAllAppsAdapter.AdapterItem> =  ArrayList(mAdapterItems)

        // Recreate the filtered and sectioned apps (for convenience for the grid layout)
        mFastScrollerSections.clear()

        mAdapterItems.clear()
        mAccessibilityResultsCount = 0

        run {
            var lastSectionName: String? = null
            var position = 0
            for (info in mApps) {
                val item = BaseAllAppsAdapter.AdapterItem(65536)
                item.itemInfo = info
                mAdapterItems.add(item)
                val sectionName = info.sectionName

                // A section is recorded only where the name changes, at the first app's position.
                // For example, apps named A1, A2 and B1 give section "A" at 0 and "B" at 2.
                if (sectionName != lastSectionName) {
                    lastSectionName = sectionName
                    mFastScrollerSections.add(AlphabeticalAppsList.FastScrollSectionInfo(sectionName, position))
                }
                position++
            }
        }

        // Every item built above has type 65536, so this count equals the number of apps in mApps.
        mAccessibilityResultsCount = mAdapterItems.stream().filter { obj: BaseAllAppsAdapter.AdapterItem -> isPrivateItem(obj) }.count().toInt()
        // The zero check avoids a modulo by zero. When it is zero, mNumAppRowsInAdapter keeps its
        // previous value.
        if (mNumAppsPerRowAllApps != 0) {
            // Assign each item its row and its position within that row
            var rowAppIndex: Int
            var i = 0
            var rowIndex = -1
            rowAppIndex = 0
            for (item in mAdapterItems) {
                // With 4 per row, item 9 gets rowIndex 2 and rowAppIndex 1, and ten items give 3
                // rows.
                val rowPos = i % mNumAppsPerRowAllApps
                if (rowPos == 0) {
                    rowIndex++
                    rowAppIndex = 0
                }
                item.rowIndex = rowIndex
                item.rowAppIndex = rowAppIndex
                rowAppIndex++
                i++
            }
            // For an empty list rowIndex stays -1, giving 0 rows.
            mNumAppRowsInAdapter = rowIndex + 1
        }

        // Update the adapter
        if (mAdapter != null) {
            DiffUtil.calculateDiff(
                DiffCallback(previousAdapterItems, mAdapterItems),
                false /* detectMoves */
            ).dispatchUpdatesTo(mAdapter)
        }
    }

    private fun addApp(list: PrivateSpaceAppsList<T>, info: AppInfo) {
        // Every app passed in is appended, with no check for duplicates.
        list.mApps.add(info)
    }

    private fun isPrivateItem(obj: BaseAllAppsAdapter.AdapterItem): Boolean {
        return obj.viewType == 65536
    }
    private class DiffCallback(private val oldItems: List<BaseAllAppsAdapter.AdapterItem>, private val newItems: List<BaseAllAppsAdapter.AdapterItem>) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // This compares item identity; areContentsTheSame then decides whether a matched item
            // needs rebinding.
            return oldItems[oldItemPosition].isSameAs(newItems[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].isContentSame(newItems[newItemPosition])
        }
    }
}
