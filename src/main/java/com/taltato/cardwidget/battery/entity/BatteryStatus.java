/*
 * Enumerates battery states, each carrying a fixed integer code from 0 to 3 that getStatus
 * returns; getEntries exposes a cached list of all four constants in declaration order.
 */
package com.taltato.cardwidget.battery.entity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BatteryStatus {
    NORMAL(0),
    LOW(1),
    POWER_SAVE(2),
    CHARGING(3);


    private static final EnumEntries<BatteryStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int status;

    BatteryStatus(int status) {
        this.status = status;
    }

    public static EnumEntries<BatteryStatus> getEntries() {
        return ENTRIES;
    }

    public final int getStatus() {
        return this.status;
    }
}
