/*
 * A search result for one deep shortcut of a found app. It carries the shortcut's workspace item
 * and ShortcutInfo, takes its user from the ShortcutInfo and its launch intent from the item.
 */
package app.search.entry

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.os.UserHandle
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType

/** A deep shortcut of a found app; [packageName] is the key of its app's entry. */
data class ShortcutEntry(
    override val id: String,
    override val title: String,
    override val score: Float,
    val packageName: String,
    val appTitle: String,
    val workspaceItem: WorkspaceItemInfo,
    val shortcutInfo: ShortcutInfo,
) : SearchResult {
    override val type: SearchType
        get() = SearchType.SHORTCUTS

    val userHandle: UserHandle
        get() = shortcutInfo.userHandle

    /**
     * A copy of the item's intent, so a caller that changes it leaves the workspace item as it
     * was; null when the item has none.
     */
    override val detailIntent: Intent?
        get() = workspaceItem.intent?.let { Intent(it) }
}
