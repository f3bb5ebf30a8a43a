/*
 * Four error categories; @Keep keeps code shrinking from removing the enum, and getEntries returns
 * a cached list of them.
 */
package com.taltato.essential.search.sdk.data;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum ErrorType {
    SERVER,
    CLIENT_NETWORK,
    RATE_LIMIT,
    NOT_CONVERSATIONAL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
