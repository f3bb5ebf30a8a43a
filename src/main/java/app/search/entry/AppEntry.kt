package app.search.entry

import android.content.Intent
import android.content.pm.ShortcutInfo
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType

/** An app found by the app search, with its shortcuts paired with their workspace items. */
data class AppEntry(
    override val id: String,
    override val title: String,
    override val score: Float,
    val appInfo: AppInfo,
    val shortcuts: List<Pair<WorkspaceItemInfo, ShortcutInfo>> = emptyList(),
) : SearchResult {
    override val type: SearchType
        get() = SearchType.APP

    override val detailIntent: Intent?
        get() = appInfo.intent?.let { Intent(it) }
}
