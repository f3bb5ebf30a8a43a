/*
 * Wraps an integer playback state read from a Bundle and offers static checks on raw state values,
 * so callers can test a state without building an object.
 */
package com.taltato.cardwidget.mediaplayer.entity

import android.os.Bundle
import media.MusicData

class MusicPlaybackState(val state: Int) : MusicData {

    companion object {
        private const val KEY_PLAY_STATE = "playingState"

        private const val UNAUTHORIZED = -1

        private const val DISCONNECTED = 0
        private const val CONNECTED = 1
        private const val PLAYING = 2
        private const val PAUSE = 3
        private const val PREVIOUS = 4
        private const val NEXT = 5

        fun belongTo(data: Bundle): Boolean = data.containsKey(KEY_PLAY_STATE)

        /**
         * Call belongTo first; the CONNECTED default applies only if the key does not hold an int.
         */
        fun parseData(bundle: Bundle): MusicData {
            return MusicPlaybackState(
                bundle.getInt(KEY_PLAY_STATE, CONNECTED)
            )
        }

        /**
         * Every value from CONNECTED upward counts, so PLAYING and PAUSE are also connected
         * states.
         */
        fun isConnected(state: Int): Boolean = state >= CONNECTED

        fun needNotificationAuth(state: Int): Boolean = state == UNAUTHORIZED

        fun needEnableMusicService(state: Int): Boolean = state == DISCONNECTED

        fun isPlaying(state: Int): Boolean = state == PLAYING

        fun isPause(state: Int): Boolean = state == PAUSE

    }
}
