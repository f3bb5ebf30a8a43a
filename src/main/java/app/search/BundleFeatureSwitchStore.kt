/*
 * Stores per-app boolean switches restored from a Bundle and reports whether a search app is
 * enabled.
 */
package app.search

import android.os.Bundle
import search2.SearchApp
import search2.SearchHandler

class BundleFeatureSwitchStore : SearchHandler {
    private val flags = mutableMapOf<String, Boolean>()
    override fun restoreState(state: Bundle) {
        // Keys missing from the bundle keep their earlier values.
        state.keySet().forEach { key ->
            this.flags[key] = state.getBoolean(key)
        }
    }

    override fun isAvailable(app: SearchApp): Boolean {
        // An app with no stored switch counts as available.
        return this.flags[app.prefKey] ?: true
    }
}
