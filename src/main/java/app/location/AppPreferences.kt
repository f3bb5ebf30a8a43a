/*
 * Exposes one Preferences DataStore, stored under the name app_preferences, as a delegated
 * property on any Context.
 */
package app.location

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.appPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app_preferences"
)
