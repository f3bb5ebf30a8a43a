/*
 * Enumerates device kinds, each holding an integer code from 1 to 5 that getType returns; because
 * the codes start at 1, ordinal() and getType differ by one for every constant.
 */
package com.taltato.cardwidget.battery.entity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceType {
    PHONE(1),
    NOTHINGX_DEVICE(2),
    FASTPAIR_DEVICE(3),
    GENERAL_BLUETOOTH(4),
    AIRPODS(5);


    private static final EnumEntries<DeviceType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    DeviceType(int type) {
        this.type = type;
    }

    public static EnumEntries<DeviceType> getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
