/*
 * Holds a playback position parsed from a Bundle: belongTo tests for its key, and parseData reads
 * it with a default of 0.
 */
package com.taltato.cardwidget.mediaplayer.entity

import android.os.Bundle
import media.MusicData

data class MusicPlayingPosition(
    val playingPosition: Int = 0
) : MusicData {

    companion object {
        private const val KEY_PLAYING_POSITION = "playingPosition"

        fun belongTo(data: Bundle): Boolean = data.containsKey(KEY_PLAYING_POSITION)

        fun parseData(bundle: Bundle): MusicData =
            MusicPlayingPosition(
                bundle.getInt(KEY_PLAYING_POSITION, 0)
            )
    }
}
