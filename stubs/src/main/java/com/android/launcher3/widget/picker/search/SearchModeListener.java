// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.search.SearchModeListener: told when the widget picker's search starts, ends and finds widgets.
package com.android.launcher3.widget.picker.search;

import com.android.launcher3.widget.model.WidgetsListBaseEntry;

import java.util.List;

public interface SearchModeListener {
    /** A query was typed: the picker shows search results instead of its lists. */
    void enterSearchMode(boolean shouldLog);

    /** The query was cleared: the picker shows its lists again. */
    void exitSearchMode();

    /** The widgets the query found. */
    void onSearchResults(List<WidgetsListBaseEntry> entries);
}
