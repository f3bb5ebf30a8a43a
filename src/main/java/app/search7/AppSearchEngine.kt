/*
 * Turns the app data source's matches into search entries. For each matched app, an app entry
 * comes first, followed by entries for its shortcuts, in the map's iteration order. App entries
 * use a fixed score, while shortcut entries are scored by ScoreCalculator from the app title,
 * shortcut title and query.
 */
package app.search7

import android.content.Context
import android.content.pm.ShortcutInfo
import app.binder.Logger
import app.search.entry.AppEntry
import app.search.entry.ShortcutEntry
import app.search.score.ScoreCalculator
import app.search3.SearchEngine
import app.workspace.insert.SearchAppDataSource
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.essential.search.data.model.SearchType

class AppSearchEngine(private val context: Context) : SearchEngine {

    override suspend fun search(query: String): List<SearchEntry> {
        val t = System.currentTimeMillis()
        val homeResult = mutableListOf<SearchEntry>()
        val apps = groupAppsByQuery(query)
        apps.forEach { (workspaceApp, systemShortcuts) ->
            val appTitle = workspaceApp.title?.toString() ?: ""
            // The entry id comes from workspaceApp.toString(); the package name is not read here.
            val packageName = workspaceApp.toString()
            homeResult.add(
                AppEntry(packageName, appTitle, 10.0f, workspaceApp, systemShortcuts)
            )
            // Each shortcut entry also carries the parent app's id and title, which ties it back
            // to the app entry just added.
            if (systemShortcuts.isNotEmpty()) {
                val shortcuts = systemShortcuts.map { (workspaceItem, systemShortcut) ->
                    val shortTitle = workspaceItem.title?.toString() ?: ""
                    val shortScore = ScoreCalculator.score(appTitle, shortTitle, query)
                    ShortcutEntry(
                        systemShortcut.toString(),
                        shortTitle,
                        shortScore,
                        packageName,
                        appTitle,
                        workspaceItem,
                        systemShortcut
                    )
                }
                homeResult.addAll(shortcuts)
            }
        }
        Logger.d(
            "AppSearchEngine",
            "engine Type: ${SearchType.APP}, te :${System.currentTimeMillis() - t}, se:${homeResult.size}"
        )
        return homeResult
    }

    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * Returns each matching app mapped to its pairs of workspace shortcut item and system
     * ShortcutInfo, and an app with no shortcuts maps to an empty list.
     */
    private fun groupAppsByQuery(query: String): Map<AppInfo, List<Pair<WorkspaceItemInfo, ShortcutInfo>>> {
        return SearchAppDataSource.getInstance(context).searchApps(query)
    }

    companion object
}
