/*
 * Allocates and releases card widget ids for shared cards through the card widget host of the
 * launcher activity that ACTIVITY_TRACKER reports as created. makeWidgetIdForShare takes the next
 * id from the host and binds it with size options built from the provider's spans plus the share
 * id. It returns that id, or -1 when the launcher or host is missing or binding fails.
 * isValidWidgetId accepts only positive ids, so -1 counts as invalid. deleteWidgetId removes an id
 * through the same host and only logs an error when the launcher or host is absent.
 */
package app.widgets

import app.binder.Logger
import app.sharecard.describe
import com.android.launcher3.Launcher
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardWidgetProviderInfo

object CardWidgetIdUtil {
    private const val TAG = "CardWidgetIdUtil"

    fun isValidWidgetId(widgetId: Int): Boolean {
        return widgetId > 0
    }

    fun makeWidgetIdForShare(shareId: String, metaInfo: CardWidgetMetaInfo): Int {
        val launcher = Launcher.ACTIVITY_TRACKER.createdContext as NTLauncher?

        if (launcher == null) {
            Logger.error(TAG, "Make widgetId for share ${metaInfo.describe()} failed cause launcher is null.")
            return -1
        }
        val host = launcher.cardWidgetHost
        if (host == null) {
            Logger.error(TAG, "Bad launcher state when makeWidgetId for $metaInfo.")
            return -1
        }

        val widgetId = host.nextWidgetId()
        val providerInfo = CardWidgetProviderInfo.fromMetaInfo(launcher, metaInfo)
        val options = CardWidgetSizes.buildWidgetOptions(launcher, providerInfo.getSpanX(), providerInfo.getSpanY())
        options.putString("key_share_id", shareId)
        val success = host.bindCardWidget(widgetId, metaInfo, options)
        if (success) {
            return widgetId
        } else {
            // A failed bind has still taken an id from nextWidgetId, so that id is removed before
            // failure is reported.
            host.removeCardWidget(widgetId)
            Logger.error(TAG, "Bind share card $metaInfo:$widgetId failed.")
            return -1
        }
    }

    fun deleteWidgetId(widgetId: Int) {
        val launcher = Launcher.ACTIVITY_TRACKER.createdContext as NTLauncher?

        if (launcher == null) {
            Logger.error(TAG, "Delete widgetId for share failed cause launcher is null.")
            return
        }
        val host = launcher.cardWidgetHost
        if (host == null) {
            Logger.error(TAG, "Bad launcher state when deleteId $widgetId.")
            return
        }

        host.removeCardWidget(widgetId)
        Logger.info(TAG, "Delete widgetId $widgetId successful.")
    }

}
