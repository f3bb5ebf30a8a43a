// Stand-in for AOSP Launcher3 com.android.launcher3.widget.model.WidgetsListContentEntry: the widgets of one package, shown under its header in the widget list.
package com.android.launcher3.widget.model;

import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.data.PackageItemInfo;

import java.util.List;

public class WidgetsListContentEntry extends WidgetsListBaseEntry {

    public WidgetsListContentEntry(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items) {
        super(pkgItem, titleSectionName, items);
    }

    @Override
    public WidgetsListContentEntry copy() {
        return new WidgetsListContentEntry(mPkgItem, mTitleSectionName, mWidgets);
    }
}
