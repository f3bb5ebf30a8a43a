/*
 * Pairs each search source with a preference key and a package name. Only the preference key has a
 * getter.
 */
package search2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchApp {
    CALENDAR("pref_search_calendar", "com.google.android.calendar"),
    CONTACTS("pref_search_contacts","com.google.android.contacts"),
    FILES("pref_search_files","com.google.android.apps.nbu.files"),
    MESSAGES("pref_search_messages","com.google.android.apps.messaging"),
    SETTINGS("pref_search_settings","com.android.settings"),
    GALLERY("pref_search_gallery","com.taltato.gallery"),
    RECORDER("pref_search_recorder","com.taltato.soundrecorder"),
    WIDGETS("pref_search_widgets", "com.taltato.hearthstone");
    
    private static final EnumEntries<SearchApp> lookup;

    private final String prefKey;
    private final String packageName;

    private SearchApp(String prefKey, String packageName) {
        this.prefKey = prefKey;
        this.packageName = packageName;
    }

    public final String getPrefKey() {
        return this.prefKey;
    }

    static {
        // lookup is built in the static block, which runs after all eight constants above exist,
        // so values() already returns every one of them.
        lookup = EnumEntriesKt.enumEntries(values());
    }
}
