/*
 * Keeps a process-wide cache of the latest music Bundle of each kind (metadata, playback state,
 * position), plus per-widget enable flags and identifiers. cacheData sorts incoming Bundles by
 * key. getAppName and getPlaybackState parse the cached Bundle again through parseMusicData on
 * each call, and clearCachedData empties everything.
 */
package com.taltato.cardwidget.mediaplayer.utils

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import androidx.annotation.RequiresApi
import com.taltato.cardwidget.mediaplayer.entity.MusicPlaybackState
import com.taltato.cardwidget.mediaplayer.entity.MusicPlayingPosition
import media.MusicData
import media.MusicMetaData

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object MusicDataHelper {

    private var musicMetaData: Bundle? = null

    private var musicPlaybackState: Bundle? = null

    private var playingPosition: Bundle? = null

    private var musicIdentifyMap: SparseArray<String> = SparseArray<String>(1)

    private var widgetsEnableRecords: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * The checks run in the same order as parseMusicData, so a Bundle holding both metadata and
     * state keys is cached only as metadata; a Bundle matching none is dropped.
     */
    fun cacheData(bundleData: Bundle) {
        if (MusicMetaData.belongTo(bundleData)) {
            musicMetaData = bundleData
        } else if (MusicPlaybackState.belongTo(bundleData)) {
            musicPlaybackState = bundleData
        } else if (MusicPlayingPosition.belongTo(bundleData)) {
            playingPosition = bundleData
        }
    }

    fun clearCachedData() {
        widgetsEnableRecords.clear()
        // The Bundles are emptied rather than set to null: getCachedData then returns empty
        // Bundles and the getters return null. Because the cache holds the caller's own Bundle
        // objects, those are emptied too.
        musicMetaData?.clear()
        musicPlaybackState?.clear()
        playingPosition?.clear()
        musicIdentifyMap.clear()
    }

    fun getCachedData(): Triple<Bundle?, Bundle?, Bundle?> =
        Triple(
            musicMetaData,
            musicPlaybackState,
            playingPosition
        )

    fun parseMusicData(bundleData: Bundle): MusicData? {
        return if (MusicMetaData.belongTo(bundleData)) {
            MusicMetaData.parseData(bundleData)
        } else if (MusicPlaybackState.belongTo(bundleData)) {
            MusicPlaybackState.parseData(bundleData)
        } else if (MusicPlayingPosition.belongTo(bundleData)) {
            MusicPlayingPosition.parseData(bundleData)
        } else {
            null
        }
    }

    fun getAppName(): String? {
        musicMetaData?.let {
            val appTitle = parseMusicData(it)
            if (appTitle is MusicMetaData) {
                return appTitle.packageName
            }
        }
        return null
    }

    fun getPlaybackState(): Int? {
        musicPlaybackState?.let {
            val appTitle = parseMusicData(it)
            if (appTitle is MusicPlaybackState) {
                return appTitle.state
            }
        }
        return null
    }

    /**
     * Three-valued: null means the widget was never recorded, which differs from false.
     */
    fun isWidgetEnabled(widgetId: Int): Boolean? {
        if (widgetsEnableRecords.contains(widgetId)) {
            return widgetsEnableRecords[widgetId] ?: false
        }
        return null
    }

    fun setWidgetEnabled(widgetId: Int, value: Boolean) {
        widgetsEnableRecords[widgetId] = value
    }

    /**
     * Keeps one identifier per widget id, and marking the same widget again replaces it.
     */
    fun markMusicFlag(widgetId: Int, data: MusicMetaData) {
        musicIdentifyMap.put(widgetId, data.identifier)
    }

    fun getMusicFlag(widgetId: Int): String? {
        return musicIdentifyMap.get(widgetId)
    }

}
