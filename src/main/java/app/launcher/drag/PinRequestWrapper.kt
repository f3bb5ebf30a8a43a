/*
 * Wraps an incoming intent that asks the launcher to pin an item, exposing either the platform pin
 * request it carries or a card widget provider named by its "cardComponentName" extra. Both are
 * resolved lazily on first access and then cached, so the checks in create() do the lookups once
 * and later calls reuse them. The accept and query methods forward to the platform request and do
 * nothing, or return null, when there is none.
 */
package app.launcher.drag

import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Bundle
import android.os.Process
import com.android.launcher3.pm.PinRequestHelper
import com.taltato.launcher.card.CardWidgetManagerHelper
import com.taltato.launcher.card.CardWidgetProviderInfo

// app.launcher.drag.PinRequestWrapper
class PinRequestWrapper private constructor(
    private val appContext: Context,
    private val requestIntent: Intent
) {

    val pinItemRequest: LauncherApps.PinItemRequest? by lazy {
        PinRequestHelper.getPinItemRequest(requestIntent)
    }

    val cardProviderInfo: CardWidgetProviderInfo? by lazy {
        requestIntent.getParcelableExtra("cardComponentName", ComponentName::class.java)?.let { componentName ->
            CardWidgetManagerHelper(appContext).findProvider(componentName, Process.myUserHandle())
        }
    }

    fun accept() {
        pinItemRequest?.let { it.accept() }
    }

    fun acceptWithBundle(bundle: Bundle) {
        pinItemRequest?.accept(bundle)
    }

    fun loadAppWidgetProviderInfo(context: Context): AppWidgetProviderInfo? {
        return pinItemRequest?.getAppWidgetProviderInfo(context)
    }

    /**
     * Prefers the platform request's own type; with only a card provider it reports 3, and with
     * neither 0.
     */
    fun getRequestType(): Int = when {
        pinItemRequest != null -> pinItemRequest!!.requestType
        cardProviderInfo != null -> 3
        else -> 0
    }

    fun getShortcutInfo(): ShortcutInfo? = pinItemRequest?.shortcutInfo

    companion object {
        @JvmStatic
        fun create(context: Context, intent: Intent): PinRequestWrapper? {
            return PinRequestWrapper(context, intent).takeIf { wrapper ->
                wrapper.pinItemRequest != null || wrapper.cardProviderInfo != null
            }
        }
    }
}
