/*
 * Decides whether the system UI scrim should be hidden for the current static system wallpaper,
 * behind a feature flag. It compares the wallpaper manager's id with the id and name stored in
 * system settings, then matches that name against a fixed list.
 */
package app.db

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.binder.Logger
import flags.FeatureFlags2

object WallpaperScrimHelper {
    private const val TAG = "SysUiScrimUtil"
    /**
     * Compared with the stored wallpaper name by exact, case-sensitive equality.
     */
    private val wallpaperNames = listOf("Sumi", "Umi", "Kiri")

    @JvmField
    val wallpaperIdUri: Uri = Settings.System.getUriFor("cur_wallpaper_id")
    
    
    private fun isScrimEnabled(): Boolean {
        return FeatureFlags2.isEnabled("NTF_PJ_COP")
    }

    
    fun shouldHideScrim(context: Context): Boolean {
        var required = false
        if (!isScrimEnabled()) {
            return false
        }
        val instance = WallpaperManager.getInstance(context)
        // A live wallpaper, which has non-null info, never hides the scrim.
        if (instance.getWallpaperInfo(1) != null) {
            return false
        }
        val wallpaperId = instance.getWallpaperId(1)
        // Id 2 hides the scrim without consulting settings.
        if (wallpaperId == 2) {
            return true
        } else {
            return try {
                val string = Settings.System.getString(context.contentResolver, "cur_wallpaper_name")
                // getInt throws SettingNotFoundException when the key is absent, which leads to
                // false below; a missing name only gives null, which matches no list entry.
                val i = Settings.System.getInt(context.contentResolver, "cur_wallpaper_id")
                Logger.info(TAG, "needHideSysUiScrim sysId:$wallpaperId id:$i name:$string")
                // The stored values count only when they describe the wallpaper the manager
                // reports; for example, system id 5 with stored id 5 and name "Umi" returns true.
                if (i == wallpaperId) {
                    for (name in wallpaperNames) {
                        if (name == string) {
                            required = true
                        }
                    }
                    if (required) {
                        return true
                    }
                }
                return false
            } catch (e: Settings.SettingNotFoundException) {
                Logger.info(TAG, "needHideSysUiScrim msg:${e.message}")
                return false
            }
        }
    }

    
}
