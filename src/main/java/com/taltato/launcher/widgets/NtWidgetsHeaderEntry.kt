/*
 * A widget-list header entry with a count of all widgets, which NtWidgetsListFirstHeader shows as
 * its subtitle. allWidgetsCount starts at 0, and copy builds an entry from the package item,
 * section name and widget list, so the new entry's count is 0 again. equals likewise ignores the
 * count.
 */
package com.taltato.launcher.widgets

import com.android.launcher3.model.WidgetItem
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.widget.model.WidgetsListBaseEntry

class NtWidgetsHeaderEntry constructor(
    pkgItem: PackageItemInfo,
    titleSectionName: String,
    items: MutableList<WidgetItem>
) : WidgetsListBaseEntry(pkgItem, titleSectionName, items) {

    var allWidgetsCount: Int = 0
        private set

    override fun copy(): WidgetsListBaseEntry {
        return NtWidgetsHeaderEntry(mPkgItem, mTitleSectionName, mWidgets)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is NtWidgetsHeaderEntry) return false
        return mWidgets == other.mWidgets
                && mPkgItem == other.mPkgItem
                && mTitleSectionName == other.mTitleSectionName
    }

    override fun toString(): String {
        return "Header: ${mPkgItem.packageName} : ${mWidgets.size} " +
                "allNothingWidgetsNumber $allWidgetsCount "
    }
}
