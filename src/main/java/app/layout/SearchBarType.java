/*
 * Lists the three search-bar choices, each tied to the string resource that labels it.
 * Kotlin-style EnumEntries are built from values() for callers that use entries.
 */
package app.layout;

import com.android.launcher3.R;

public enum SearchBarType {
    NO_BAR(R.string.essential_search_change_no_search_bar),
    GOOGLE_BAR(R.string.google_search_bar_name),
    NOTHING_BAR(R.string.search_app_name),
    ;

    /**
     * String resource shown for this option.
     */
    private final int resId;

    SearchBarType(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }

    private static final kotlin.enums.EnumEntries<SearchBarType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
