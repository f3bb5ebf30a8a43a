/*
 * Declares the Context-wide preferences DataStore named app_category_order that holds the
 * serialized category order.
 */
package app.categoryorder

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.binder.Logger

val Context.categoryOrderDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app_category_order",
    corruptionHandler = ReplaceFileCorruptionHandler { ex ->
        Logger.i(
            "DataStore",
            "Data 'app_category_order' file corruption detected, replacing with empty preferences.",
            ex
        )
        // A corrupt file is logged and replaced with empty preferences, so the next load starts
        // from a fresh OrderEvent.
        emptyPreferences()
    })
