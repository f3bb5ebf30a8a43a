// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListAdapter: the widget list's adapter; here its order of package rows (by label).
package com.android.launcher3.widget.picker;

import com.android.launcher3.widget.model.WidgetsListBaseEntry;

import java.text.Collator;
import java.util.Comparator;

public class WidgetsListAdapter {

    /** Orders the widget list's package rows by their labels, as the locale sorts them. */
    public static class WidgetListBaseRowEntryComparator implements Comparator<WidgetsListBaseEntry> {

        private final Collator mCollator = Collator.getInstance();

        @Override
        public int compare(WidgetsListBaseEntry a, WidgetsListBaseEntry b) {
            return mCollator.compare(String.valueOf(a.mPkgItem.title), String.valueOf(b.mPkgItem.title));
        }
    }
}
