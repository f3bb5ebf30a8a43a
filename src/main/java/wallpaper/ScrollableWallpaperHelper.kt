package wallpaper

import android.content.Context
import com.android.launcher3.LauncherPrefs

/**
 * Whether the wallpaper scrolls with the home-screen pages. Stored in the launcher's preferences
 * under the key of the customisation switch, which CustomisationSettingsFragment and
 * LauncherShareProvider (set/get_wallpaper_scrollable) read and write through this helper; the
 * workspace reads it when it sets the wallpaper offsets.
 */
object ScrollableWallpaperHelper {
    const val KEY_WALLPAPER_SCROLLING = "pref_enable_wallpaper_scrolling"

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        LauncherPrefs.getPrefs(context).getBoolean(KEY_WALLPAPER_SCROLLING, true)

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        LauncherPrefs.getPrefs(context).edit().putBoolean(KEY_WALLPAPER_SCROLLING, enabled).apply()
    }

    @JvmStatic
    fun isWallpaperScrollable(context: Context): Boolean = isEnabled(context)

    @JvmStatic
    fun setWallpaperScrollable(context: Context, scrollable: Boolean) = setEnabled(context, scrollable)
}
