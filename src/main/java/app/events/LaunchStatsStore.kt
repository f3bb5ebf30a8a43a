/*
 * Holds the preferences DataStore that remembers which badge titles have been reported. The
 * delegate yields a single store per process for this file name, and getDataStore exposes it to
 * other code. A corrupt file is replaced by empty preferences, so every title counts as unreported
 * again.
 */
package app.events

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.binder.Logger

object LaunchStatsStore {
    private val Context.launchAppStatsDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "launcher_app_launch_stats",
        corruptionHandler = ReplaceFileCorruptionHandler {
            Logger.i(
                "CommonEventTracker",
                "DataStore corruption detected, replacing with empty preferences.",
                it
            )
            emptyPreferences()
        }
    )

    fun getDataStore(context: Context): DataStore<Preferences> {
        return context.launchAppStatsDataStore
    }
}
