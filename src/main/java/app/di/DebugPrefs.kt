/*
 * Wraps the debug SharedPreferences from LauncherPrefs behind the DebugPreferences interface,
 * built from the injected context.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.debug.DebugPreferences
import com.android.launcher3.LauncherPrefs

internal class DebugPrefs(context: Context): DebugPreferences {
    private val prefs: SharedPreferences = LauncherPrefs.getDebugPrefs(context)

}
