/*
 * Maps the four music control actions to fixed string event keys that getEvent returns, for
 * example PLAY to play_music and NEXT to next_music; getEntries returns a cached list of all
 * constants.
 */
package com.taltato.cardwidget.mediaplayer.entity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MusicControlEvent {
    PLAY("play_music"),
    PAUSE("pause_music"),
    PREVIOUS("previous_music"),
    NEXT("next_music");


    private static final EnumEntries<MusicControlEvent> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String event;

    MusicControlEvent(String event) {
        this.event = event;
    }

    public static EnumEntries<MusicControlEvent> getEntries() {
        return ENTRIES;
    }

    public final String getEvent() {
        return this.event;
    }
}
