// Stand-in for AOSP Launcher3 com.android.launcher3.widget.model.WidgetsListBaseEntry: one package's entry in the widget lists (its header item and its widgets).
package com.android.launcher3.widget.model;

import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.data.PackageItemInfo;

import java.util.List;

public abstract class WidgetsListBaseEntry {

    public final PackageItemInfo mPkgItem;
    /** The section (first letter) the entry is listed under. */
    public final String mTitleSectionName;
    public final List<WidgetItem> mWidgets;

    public WidgetsListBaseEntry(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items) {
        mPkgItem = pkgItem;
        mTitleSectionName = titleSectionName;
        mWidgets = items;
    }

    /** A copy of the entry with the same package item and widgets. */
    public abstract WidgetsListBaseEntry copy();
}
