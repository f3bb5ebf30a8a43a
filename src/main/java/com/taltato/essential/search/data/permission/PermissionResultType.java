/*
 * Two permission outcomes, GRANTED and DENIED, with getEntries returning a cached list of both in
 * declaration order.
 */
package com.taltato.essential.search.data.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionResultType {
    GRANTED,
    DENIED;
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
