package com.taltato.cardwidget.mediaplayer.entity

import android.os.Bundle
import i5.AppDataManager

data class MusicPlayingPosition(
    val playingPosition: Int = 0
) : AppDataManager {

    companion object {
        private const val KEY_PLAYING_POSITION = "playingPosition"

        fun belongTo(data: Bundle): Boolean = data.containsKey(KEY_PLAYING_POSITION)

        /**
         * A missing or non-int value gives position 0, the same as the constructor default.
         */
        fun parseData(bundle: Bundle): AppDataManager =
            MusicPlayingPosition(
                bundle.getInt(KEY_PLAYING_POSITION, 0)
            )
    }
}
