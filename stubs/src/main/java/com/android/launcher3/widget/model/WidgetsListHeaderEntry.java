// Stand-in for AOSP Launcher3 com.android.launcher3.widget.model.WidgetsListHeaderEntry: the header of a package in the widget list, holding the package's widgets.
package com.android.launcher3.widget.model;

import android.content.Context;
import android.content.res.Resources;

import com.android.launcher3.R;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.data.PackageItemInfo;

import java.util.List;

public class WidgetsListHeaderEntry extends WidgetsListBaseEntry {

    /** The entry is a search result (its widgets are the matching ones only). */
    public final boolean mIsSearchEntry;

    /** This launcher's addition: a card group that also holds a standard app widget (one with a provider info). */
    public final boolean isContainStandCardWidget;

    private WidgetsListHeaderEntry(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items, boolean forSearch) {
        super(pkgItem, titleSectionName, items);
        mIsSearchEntry = forSearch;
        boolean standard = false;
        for (WidgetItem item : items) standard |= item.widgetInfo != null;
        isContainStandCardWidget = standard;
    }

    public static WidgetsListHeaderEntry create(PackageItemInfo pkgItem, String titleSectionName,
            List<WidgetItem> items) {
        return new WidgetsListHeaderEntry(pkgItem, titleSectionName, items, false);
    }

    public static WidgetsListHeaderEntry createForSearch(PackageItemInfo pkgItem,
            String titleSectionName, List<WidgetItem> items) {
        return new WidgetsListHeaderEntry(pkgItem, titleSectionName, items, true);
    }

    /** The header's second line: how many widgets and shortcuts the package has ("2 widgets, 1 shortcut"). */
    public String getSubtitle(Context context) {
        int shortcuts = 0;
        for (WidgetItem item : mWidgets) {
            if (item.isShortcut()) shortcuts++;
        }
        int widgets = mWidgets.size() - shortcuts;
        Resources res = context.getResources();
        String widgetsText = res.getQuantityString(R.plurals.widgets_count, widgets, widgets);
        if (shortcuts == 0) return widgetsText;
        String shortcutsText = res.getQuantityString(R.plurals.shortcuts_count, shortcuts, shortcuts);
        return widgets == 0 ? shortcutsText
                : res.getString(R.string.widgets_and_shortcuts_count, widgetsText, shortcutsText);
    }

    @Override
    public WidgetsListHeaderEntry copy() {
        return new WidgetsListHeaderEntry(mPkgItem, mTitleSectionName, mWidgets, mIsSearchEntry);
    }
}
