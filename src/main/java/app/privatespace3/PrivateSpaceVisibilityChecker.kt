/*
 * Reads the private space hide-when-locked value from the shared settings cache, with 0 as the
 * default.
 */
package app.privatespace3

import android.content.Context

import com.android.launcher3.util.SettingsCache

class PrivateSpaceVisibilityChecker {
    fun isHiddenWhenLocked(context: Context): Boolean {
        return SettingsCache.INSTANCE.get(context)
            .getValue(SettingsCache.PRIVATE_SPACE_HIDE_WHEN_LOCKED_URI, 0)
    }
}
