// Stand-in for AOSP Launcher3 com.android.launcher3.widget.model.WidgetsListHeaderEntry: the header of a package in the widget list, holding the package's widgets.
package com.android.launcher3.widget.model;

import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.data.PackageItemInfo;

import java.util.List;

public class WidgetsListHeaderEntry extends WidgetsListBaseEntry {

    /** The entry is a search result (its widgets are the matching ones only). */
    public final boolean mIsSearchEntry;

    private WidgetsListHeaderEntry(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items, boolean forSearch) {
        super(pkgItem, titleSectionName, items);
        mIsSearchEntry = forSearch;
    }

    public static WidgetsListHeaderEntry create(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items) {
        return new WidgetsListHeaderEntry(pkgItem, titleSectionName, items, false);
    }

    public static WidgetsListHeaderEntry createForSearch(PackageItemInfo pkgItem,
            String titleSectionName, List<WidgetItem> items) {
        return new WidgetsListHeaderEntry(pkgItem, titleSectionName, items, true);
    }

    @Override
    public WidgetsListHeaderEntry copy() {
        return new WidgetsListHeaderEntry(mPkgItem, mTitleSectionName, mWidgets, mIsSearchEntry);
    }
}
