// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.search.WidgetsSearchBar: the widget picker's search bar and the widgets it searches.
package com.android.launcher3.widget.picker.search;

import com.android.launcher3.widget.model.WidgetsListBaseEntry;

import java.util.List;

public interface WidgetsSearchBar {

    /** Hands the searchable widgets to the search. */
    interface WidgetsSearchDataProvider {
        List<WidgetsListBaseEntry> getWidgets();
    }
}
