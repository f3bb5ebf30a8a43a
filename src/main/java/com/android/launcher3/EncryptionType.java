/*
 * Lists two encryption kinds, ENCRYPTED and DEVICE_PROTECTED, plus a Kotlin entries list.
 */
package com.android.launcher3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EncryptionType {
    ENCRYPTED,
    DEVICE_PROTECTED;

    private static final EnumEntries<EncryptionType> entries = EnumEntriesKt.enumEntries(values());
}
