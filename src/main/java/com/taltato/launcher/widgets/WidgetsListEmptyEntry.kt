/*
 * A placeholder entry for a widget list section with no content, drawn by ContentEmptyBinder. By
 * default it wraps an empty package item for the current user, the section name ListContentEmpty
 * and the shared empty list. sectionKey names the section it stands for, but equals leaves it out,
 * so entries built with the same defaults compare equal whatever their key.
 */
package com.taltato.launcher.widgets

import android.os.Process
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import java.util.Collections

class WidgetsListEmptyEntry(
    val sectionKey: String?,
    pkgItem: PackageItemInfo? = PackageItemInfo("", Process.myUserHandle()),
    titleSectionName: String? = "ListContentEmpty",
    items: MutableList<WidgetItem>? = Collections.EMPTY_LIST as MutableList<WidgetItem>
) : WidgetsListBaseEntry(pkgItem, titleSectionName, items) {

    override fun copy(): WidgetsListBaseEntry {
        // The copy keeps sectionKey along with the base package item, section name and widgets.
        return WidgetsListEmptyEntry(sectionKey, mPkgItem, mTitleSectionName, mWidgets)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is WidgetsListEmptyEntry) return false
        return mWidgets == other.mWidgets
                && mPkgItem == other.mPkgItem
                && mTitleSectionName == other.mTitleSectionName
    }

}
