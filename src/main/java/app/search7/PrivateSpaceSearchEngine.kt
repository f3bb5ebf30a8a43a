/*
 * Checks whether a query matches any app in the private-space store. If it does, the search
 * returns a single private-space entry instead of the individual matches. The engine is available
 * only while the system private-app feature is enabled.
 */
package app.search7

import android.content.Context
import app.binder.Logger
import app.privatespace3.SystemPrivateAppState
import app.search.entry.PrivateSpaceEntry
import app.search3.SearchEngine
import com.android.launcher3.R
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.privatespace.PrivateSpaceController
import java.util.Locale

class PrivateSpaceSearchEngine(private val context: Context) : SearchEngine {
    override suspend fun search(query: String): List<SearchEntry> {
        val t = System.currentTimeMillis()
        val listResult = mutableListOf<SearchEntry>()
        val locale = Locale.getDefault()
        val store = PrivateSpaceController.getInstance(context).store
        // The query is lowercased with the same default locale passed to resolveAppInfo.
        val matchedApps = store.resolveAppInfo(context, locale, query.lowercase(locale))
        // Any non-null result adds exactly one entry, whatever the number of matched apps, and a
        // null result returns an empty list.
        if (matchedApps != null) {
            listResult.add(
                PrivateSpaceEntry(
                    "-10000",
                    context.getString(R.string.private_space_label),
                    context.getString(R.string.private_space_secondary_label),
                    context.getDrawable(R.drawable.private_app_main_logo),
                    10.0f
                )
            )
        }
        Logger.i(
            "PrivateSpaceSearchEngine",
            "engine Type: ${SearchType.PRIVATE_SPACE}, te :${System.currentTimeMillis() - t}, se:${listResult.size}"
        )
        return listResult
    }

    override fun isAvailable(): Boolean {
        return SystemPrivateAppState.getInstance(context).isFeatureEnabled()
    }

    companion object
}
