package feature

import android.app.WallpaperManager
import android.content.Context
import android.os.Build

/**
 * Whether widgets follow the colours of the wallpaper under them: the system reports the colours
 * of a wallpaper area from Android 12 (S) on, and only where the device has a wallpaper.
 */
object WallpaperFeatureFlags {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            WallpaperManager.getInstance(context).isWallpaperSupported
}
