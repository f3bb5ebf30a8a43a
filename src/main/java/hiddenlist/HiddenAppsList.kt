/*
 * Builds the hidden-apps edit list's rows from hiddenApps and the store's apps, replacing the
 * alphabetical rows the base class builds. Each rebuild fills mAdapterItems and the fast-scroll
 * sections, then numbers the rows for the grid. It then diffs the new rows against the previous
 * ones and tells the adapter of the changes.
 */
package hiddenlist

import androidx.recyclerview.widget.DiffUtil
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem
import com.android.launcher3.model.data.AppInfo
import com.taltato.launcher.setting.hiddenapps.HiddenAppsItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The edit screen's rows: a "hidden" title, the hidden apps (or a placeholder when none is), a
 * "not hidden" title, then every other app by label.
 */
class HiddenAppsList(context: HiddenAppsItem, appsStore: AllAppsStore<HiddenAppsItem>) :
    AlphabeticalAppsList<HiddenAppsItem>(context, appsStore, null, null) {

    /** The apps chosen as hidden, in the order they were chosen. */
    val hiddenApps = CopyOnWriteArrayList<AppInfo>()

    override fun updateAdapterItems() {
        // The old rows are copied before clearing, because the diff at the end compares them with
        // the new ones.
        val oldItems = ArrayList(mAdapterItems)
        mFastScrollerSections.clear()
        mAdapterItems.clear()
        // This single section at position 0 covers everything placed before the first app that is
        // not hidden.
        mFastScrollerSections.add(FastScrollSectionInfo("", 0))
        mAdapterItems.add(AdapterItem(VIEW_TYPE_HIDDEN_TITLE))
        if (hiddenApps.isEmpty()) {
            mAdapterItems.add(AdapterItem(VIEW_TYPE_NONE))
        }
        for (info in hiddenApps) {
            mAdapterItems.add(AdapterItem(VIEW_TYPE_HIDDEN_APP).also { it.itemInfo = info })
        }
        mAdapterItems.add(AdapterItem(VIEW_TYPE_OTHERS_TITLE))
        var lastSectionName: String? = null
        for (info in mApps) {
            // An app counts as hidden only if both component and user match, so the same app in
            // another profile is still listed here.
            if (hiddenApps.any { it.componentName == info.componentName && it.user == info.user }) continue
            if (info.sectionName != lastSectionName) {
                lastSectionName = info.sectionName
                // A new section starts at the position where the section name first changes.
                mFastScrollerSections.add(FastScrollSectionInfo(lastSectionName, mAdapterItems.size))
            }
            mAdapterItems.add(AdapterItem(VIEW_TYPE_OTHER_APP).also { it.itemInfo = info })
        }
        mAccessibilityResultsCount = mAdapterItems.count { it.isCountedForAccessibility }
        // Rows: a title or the placeholder takes a row of its own, apps fill rows of the grid's count.
        if (mNumAppsPerRowAllApps != 0) {
            var rowIndex = -1
            var rowAppIndex = mNumAppsPerRowAllApps
            for (item in mAdapterItems) {
                val isApp = item.viewType == VIEW_TYPE_HIDDEN_APP || item.viewType == VIEW_TYPE_OTHER_APP
                // A title or the placeholder always opens a new row, and an app opens one once the
                // current row holds the grid's count. For example, with 4 per row and 5 hidden
                // apps, the title takes row 0, the apps take rows 1 and 2 (4 apps and 1 app), and
                // the others title takes row 3.
                if (!isApp || rowAppIndex >= mNumAppsPerRowAllApps) {
                    rowIndex++
                    rowAppIndex = 0
                }
                item.rowIndex = rowIndex
                item.rowAppIndex = rowAppIndex
                // After an item that is not an app, the counter is set to full, so the next item
                // starts a fresh row.
                rowAppIndex = if (isApp) rowAppIndex + 1 else mNumAppsPerRowAllApps
            }
            mNumAppRowsInAdapter = rowIndex + 1
        }
        val adapter = mAdapter ?: return
        // detectMoves is false, so a row that changed place is dispatched as a removal and an
        // insertion.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = mAdapterItems.size
            override fun areItemsTheSame(oldPos: Int, newPos: Int) =
                oldItems[oldPos].viewType == mAdapterItems[newPos].viewType &&
                    oldItems[oldPos].itemInfo == mAdapterItems[newPos].itemInfo
            override fun areContentsTheSame(oldPos: Int, newPos: Int) =
                oldItems[oldPos].itemInfo == mAdapterItems[newPos].itemInfo
        }, false).dispatchUpdatesTo(adapter)
    }

    companion object {
        /** The row types; EditHiddenAppsContainerView reads the app rows' tags (4096, 32768). */
        const val VIEW_TYPE_HIDDEN_TITLE = 2048
        const val VIEW_TYPE_HIDDEN_APP = 4096
        const val VIEW_TYPE_NONE = 8192
        const val VIEW_TYPE_OTHERS_TITLE = 16384
        const val VIEW_TYPE_OTHER_APP = 32768
    }
}
