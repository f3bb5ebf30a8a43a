/*
 * Names four navigation actions (back, home, overview, all apps) and keeps a cached entries list.
 */
package navigation2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavAction {
    BACK,
    HOME,
    OVERVIEW,
    ALL_APPS;

    private static final EnumEntries<NavAction> lookup = EnumEntriesKt.enumEntries(values());
}
