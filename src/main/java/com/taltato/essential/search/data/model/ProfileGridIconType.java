/*
 * Five ordered icon positions, FIRST to FIFTH, with no payload; getEntries returns a cached,
 * raw-typed list of them in declaration order.
 */
package com.taltato.essential.search.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileGridIconType {
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    FIFTH;
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
