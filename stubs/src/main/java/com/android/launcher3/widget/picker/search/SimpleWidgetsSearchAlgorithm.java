// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.search.SimpleWidgetsSearchAlgorithm: matches a query against the widget packages' titles and the widgets' labels.
package com.android.launcher3.widget.picker.search;

import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.search.StringMatcherUtility;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;
import com.android.launcher3.widget.model.WidgetsListHeaderEntry;

import java.util.ArrayList;
import java.util.List;

public final class SimpleWidgetsSearchAlgorithm {

    private SimpleWidgetsSearchAlgorithm() { }

    /**
     * A search entry for each package header whose title matches the query (with all its
     * widgets) or that has widgets whose label matches (with those widgets only).
     */
    public static List<WidgetsListBaseEntry> getFilteredWidgets(
            WidgetsSearchBar.WidgetsSearchDataProvider dataProvider, String input) {
        ArrayList<WidgetsListBaseEntry> results = new ArrayList<>();
        StringMatcherUtility.StringMatcher matcher = new StringMatcherUtility.StringMatcher();
        for (WidgetsListBaseEntry entry : dataProvider.getWidgets()) {
            if (!(entry instanceof WidgetsListHeaderEntry)) {
                continue;
            }
            List<WidgetItem> matched = filterWidgetItems(input,
                    entry.mPkgItem.title == null ? "" : entry.mPkgItem.title.toString(),
                    entry.mWidgets, matcher);
            if (!matched.isEmpty()) {
                results.add(WidgetsListHeaderEntry.createForSearch(entry.mPkgItem,
                        entry.mTitleSectionName, matched));
            }
        }
        return results;
    }

    private static List<WidgetItem> filterWidgetItems(String query, String packageTitle,
            List<WidgetItem> items, StringMatcherUtility.StringMatcher matcher) {
        if (StringMatcherUtility.matches(query, packageTitle, matcher)) {
            return items;
        }
        List<WidgetItem> matched = new ArrayList<>();
        for (WidgetItem item : items) {
            if (item.label != null && StringMatcherUtility.matches(query, item.label, matcher)) {
                matched.add(item);
            }
        }
        return matched;
    }
}
