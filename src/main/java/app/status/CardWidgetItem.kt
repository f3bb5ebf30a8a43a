/*
 * A WidgetItem for a card widget. It reports a preview layout only when the provider's minWidth is
 * nonzero, treats any two card items as the same type, and is never a shortcut.
 */
package app.status

import android.content.pm.PackageManager
import com.android.launcher3.model.WidgetItem
import com.taltato.launcher.card.CardWidgetProviderInfo

open class CardWidgetItem(
    cardWidgetMetaInfo: CardWidgetProviderInfo,
    pm: PackageManager
) : WidgetItem(cardWidgetMetaInfo, pm) {
    val cardWidgetInfo: CardWidgetProviderInfo = cardWidgetMetaInfo

    override fun hasPreviewLayout(): Boolean = cardWidgetInfo.minWidth != 0

    override fun hasSameType(otherItem: WidgetItem): Boolean {
        if (otherItem is CardWidgetItem) return true
        return super.hasSameType(otherItem)
    }

    override fun isShortcut(): Boolean = false
}
