/*
 * Reads the secure settings that control the hidden navigation bar and full-screen mis-touch
 * prevention, and keeps one shared timestamp of the last hide. Mis-touch prevention counts as
 * active only when it is enabled and at least two seconds of uptime have passed since that
 * timestamp.
 */
package app.navigation

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import app.binder.Logger

object HideNavigationBarHelper {
    private var lastHideTime = 0L

    /**
     * A null context, or a setting that is absent and defaults to 0, gives false.
     */
    fun isNavigationBarHidden(context: Context?): Boolean {
        context?.let {
            val resolver = it.applicationContext.contentResolver
            val enable = Settings.Secure.getInt(resolver, "hide_navigation_bar", 0)
            return enable == 1
        }
        return false
    }

    fun isMisTouchPreventionEnabled(context: Context?): Boolean {
        context?.let {
            val resolver = it.applicationContext.contentResolver
            val navigation = Settings.Secure.getInt(resolver, "hide_navigation_bar", 0)
            // This setting defaults to 1, so an unset value counts as enabled whenever the
            // navigation bar is hidden.
            val enable = Settings.Secure.getInt(resolver, "enable_fullscreen_mistouch_prevention", 1)
            return navigation == 1 && enable == 1
        }
        return false
    }

    fun isMisTouchPreventionActive(context: Context): Boolean {
        val enable = isMisTouchPreventionEnabled(context)
        Logger.d("HideNavigationBarHelper", "isMisTouchPreventionActive -> enable $enable")
        // Only active once at least 2 seconds have passed since the last recorded hide time
        return enable && SystemClock.uptimeMillis() - lastHideTime >= 2000
    }

    /**
     * The value is compared against SystemClock.uptimeMillis, so it must be on the same clock.
     */
    fun setLastHideTime(value: Long) {
        lastHideTime = value
    }
}
