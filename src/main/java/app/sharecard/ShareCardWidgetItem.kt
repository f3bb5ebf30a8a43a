/*
 * A drawer card widget item that also carries the share it came from, along with that share's id
 * and widget id.
 */
package app.sharecard

import android.content.pm.PackageManager
import app.status.CardWidgetItem
import com.taltato.launcher.card.CardWidgetProviderInfo

class ShareCardWidgetItem(
    cardWidgetMetaInfo: CardWidgetProviderInfo,
    pm: PackageManager,
    val shareInfo: LauncherShareInfo,
    val shareId: String,
    val widgetId: Int
) : CardWidgetItem(cardWidgetMetaInfo, pm) {

    override fun toString(): String {
        return "ShareCardWidgetItem(shareInfo=$shareInfo, shareId='$shareId', widgetId=$widgetId)"
    }

}
