/*
 * Enum of permission request kinds with only BASIC_ONLY, exposed through a cached entries list.
 */
package com.taltato.essential.search.data.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionRequestType {
    BASIC_ONLY;
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
