/*
 * Context extension helpers that check package, provisioning, permission and wallpaper state, and
 * open the home-app settings screen, logging lookup or launch failures through Logger.
 */
package app.util

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.binder.Logger

fun Context.isAppInstalled(packageName: String?): Boolean {
    // Null or empty names return false without querying PackageManager.
    if (packageName.isNullOrEmpty()) return false

    return try {
        // Only success matters here; a missing package throws NameNotFoundException, which is
        // logged and mapped to false.
        packageManager.getApplicationInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        Logger.error("isAppExists, getApplicationInfo error: ${e.message}")
        false
    }
}

fun Context.isDeviceProvisioned(): Boolean {
    // Defaults to 0 when the setting is absent, so only an explicit 1 counts.
    return Settings.Global.getInt(contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) == 1
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.isWallpaperSetAllowed(): Boolean {
    val wallpaperManager: WallpaperManager? = getSystemService(WallpaperManager::class.java)
    return wallpaperManager?.isSetWallpaperAllowed ?: false
}

fun Context.openDefaultLauncherSettings() = try {
    val intent = Intent(Settings.ACTION_HOME_SETTINGS)
    // NEW_TASK lets this start from a non-Activity context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
} catch (e: ActivityNotFoundException) {
    Logger.error("start default launcher fail:+$e")
}
