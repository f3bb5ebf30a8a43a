package com.android.searchlauncher;

import com.android.launcher3.logging.StatsLogManager;

/**
 * Enums for keeping stat logs regarding SmartSpace tap events
 */
public enum SmartSpaceTapEvent implements StatsLogManager.EventEnum {
    /**
     * getId returns this number, so changing it changes the logged event id.
     */
    LAUNCHER_SEARCH_SMARTSPACE_PREFERENCES_TAP_OR_LONGPRESS(520);

    private final int eventId;

    SmartSpaceTapEvent(int value) {
        eventId = value;
    }

    @Override
    public int getId() {
        return eventId;
    }
}
