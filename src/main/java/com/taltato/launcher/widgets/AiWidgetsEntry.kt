/*
 * A widget-list entry that carries a list of header entries, built on an empty package item for
 * the current user, with an empty section name and no widgets.
 */
package com.taltato.launcher.widgets

import android.os.Process
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.android.launcher3.widget.model.WidgetsListHeaderEntry

class AiWidgetsEntry constructor(
    val aiWidgets: List<WidgetsListHeaderEntry>
) : WidgetsListBaseEntry(
    PackageItemInfo("", Process.myUserHandle()),
    "",
    emptyList()
) {
    /**
     * Clears the title of that placeholder package item; copy builds a new entry around the same
     * aiWidgets list.
     */
    init {
        mPkgItem.title = ""
    }

    override fun copy(): WidgetsListBaseEntry {
        return AiWidgetsEntry(aiWidgets)
    }
}
