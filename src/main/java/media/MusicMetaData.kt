package media

import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.os.Bundle

/**
 * The playing track as the media service describes it. The album art comes as up to three URI
 * strings (high resolution first) and as an icon.
 */
class MusicMetaData(
    val id: Int,
    val title: String,
    val artist: String?,
    val album: String?,
    val albumArt0: String?,
    val albumArt1: String?,
    val albumArt2: String?,
    val albumIcon: Icon?,
    val appIcon: Icon?,
    val packageName: String?,
    val appName: String?,
    val pendingIntent: PendingIntent?,
    /** PlaybackStateAction flags the player supports; Byte.MIN_VALUE when it did not say. */
    val actions: Byte,
) : MusicData {

    /** Tells tracks apart: the media id with the package, title, artist and album. */
    val identifier: String
        get() = listOf(id.toString(), packageName, title, artist, album).joinToString("|") { it.orEmpty() }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_ID = "id"
        private const val KEY_ARTIST = "artist"
        private const val KEY_ALBUM = "album"
        private const val KEY_ALBUM_ART_0 = "albumArt0"
        private const val KEY_ALBUM_ART_1 = "albumArt1"
        private const val KEY_ALBUM_ART_2 = "albumArt2"
        private const val KEY_ALBUM_ICON = "albumIcon"
        private const val KEY_APP_ICON = "appIcon"
        private const val KEY_PACKAGE_NAME = "packageName"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_PENDING_INTENT = "pendingIntent"
        private const val KEY_ACTIONS = "actions"

        @JvmStatic
        fun belongTo(data: Bundle): Boolean = data.containsKey(KEY_TITLE)

        @JvmStatic
        fun parseData(bundle: Bundle): MusicMetaData = MusicMetaData(
            id = bundle.getInt(KEY_ID),
            title = bundle.getString(KEY_TITLE).orEmpty(),
            artist = bundle.getString(KEY_ARTIST),
            album = bundle.getString(KEY_ALBUM),
            albumArt0 = bundle.getString(KEY_ALBUM_ART_0),
            albumArt1 = bundle.getString(KEY_ALBUM_ART_1),
            albumArt2 = bundle.getString(KEY_ALBUM_ART_2),
            albumIcon = bundle.getParcelable(KEY_ALBUM_ICON, Icon::class.java),
            appIcon = bundle.getParcelable(KEY_APP_ICON, Icon::class.java),
            packageName = bundle.getString(KEY_PACKAGE_NAME),
            appName = bundle.getString(KEY_APP_NAME),
            pendingIntent = bundle.getParcelable(KEY_PENDING_INTENT, PendingIntent::class.java),
            actions = bundle.getByte(KEY_ACTIONS, Byte.MIN_VALUE),
        )
    }
}
