/*
 * Treats a widget list entry as a card entry when its first widget is a share-card item, then
 * collects those items and their creator package names.
 */
package app.status

import app.sharecard.ShareCardWidgetItem
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.model.WidgetsListBaseEntry

// Items without a creator are always added, so they are never collapsed as duplicates.
fun WidgetsListBaseEntry.getDistinctPackageNames(max: Int = 4): List<String?> {
    val distinct = arrayListOf<String?>()
    getCardWidgetItems()?.forEach {
        val pkg = it.shareInfo.creator
        if (pkg != null) {
            if (pkg !in distinct) {
                distinct.add(pkg)
            }
        } else {
            distinct.add(pkg)
        }
    }
    // Order is first appearance, so creators a, a, b, null, null, c with max 4 give a, b, null,
    // null.
    return distinct.take(max)
}

fun WidgetsListBaseEntry.getCardWidgetItems(): List<ShareCardWidgetItem>? {
    if (!isCardWidgetEntry()) return null
    return mWidgets.mapNotNull { it as? ShareCardWidgetItem }
}

fun WidgetsListBaseEntry.isCardWidgetEntry(): Boolean {
    val item = mWidgets.firstOrNull() as? WidgetItem ?: return false
    if (item is ShareCardWidgetItem) return true
    return false
}
