/*
 * Turns card-widget rows from the launcher database cursor into items in the background data
 * model. Each provider is resolved through CardWidgetManagerHelper and cached per ComponentKey.
 * loadCardWidget runs once per row and marks a row deleted if its provider is private, hidden,
 * null or uninstalled, if its span is not positive, or if it sits outside the workspace and
 * hotseat. Otherwise it writes back any changed provider or restore flag and adds the item.
 * Providers missing while the card service is not alive are queued and looked up again by
 * getLoadedWidgets, which returns only the keys that resolved to provider info.
 */
package app.status

import android.content.ComponentName
import android.content.Context
import android.util.ArrayMap
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.LoaderCursor
import com.android.launcher3.model.LoaderMemoryLogger
import com.android.launcher3.util.ComponentKey
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.CardWidgetManagerHelper
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.hiddenapps.HiddenAppManager
import com.taltato.launcher.privatespace.PrivateSpaceController
import java.util.LinkedList

class CardWidgetLoaderHelper(context: Context) {
    /**
     * The manager and the private-space controller are created on first use, for example by the
     * first loadCardWidget call.
     */
    private val cardWidgetManagerLazy: Lazy<CardWidgetManagerHelper> = lazy {
        createCardWidgetManager(context)
    }
    private val privateSpaceLazy: Lazy<PrivateSpaceController> = lazy {
        createPrivateSpaceController(context)
    }

    private val cardWidgetManager: CardWidgetManagerHelper
        get() = cardWidgetManagerLazy.value

    private val privateSpaceController: PrivateSpaceController
        get() = privateSpaceLazy.value

    /**
     * A key that was looked up but not found is cached as null. Later rows with the same key
     * therefore reuse that result instead of querying again.
     */
    private val widgetInfoCache = ArrayMap<ComponentKey, CardWidgetProviderInfo?>()
    private val pendingKeys = LinkedList<ComponentKey>()

    /**
     * True only when info is non-null and its component has a package name.
     */
    private fun hasProviderPackage(info: CardWidgetProviderInfo?): Boolean =
        info?.component?.packageName != null

    /**
     * repeat uses the queue size taken at the start. Each pending key is popped and retried once,
     * and its result is cached even if it is null, so the queue is empty afterwards.
     */
    fun getLoadedWidgets(): Map<ComponentKey, CardWidgetProviderInfo> {
        if (pendingKeys.isNotEmpty()) {
            repeat(pendingKeys.size) {
                val key = pendingKeys.pop()
                val cardWidgetProviderInfo = cardWidgetManager.findProvider(key.componentName, key.user)
                widgetInfoCache[key] = cardWidgetProviderInfo
            }
        }
        // Null entries, meaning providers never found, are left out of the returned map.
        return widgetInfoCache.mapNotNull { (key, value) ->
            if (value == null) return@mapNotNull null
            key to value
        }.toMap()
    }

    fun loadCardWidget(cursor: LoaderCursor, bgDataModel: BgDataModel, logger: LoaderMemoryLogger?) {
        val appWidgetIdIndex = cursor.getColumnIndexOrThrow("appWidgetId")
        val appWidgetProviderIndex = cursor.getColumnIndexOrThrow("appWidgetProvider")

        val appWidgetId = cursor.getInt(appWidgetIdIndex)
        val savedProvider = cursor.getString(appWidgetProviderIndex)
        // unflattenFromString returns null for a string it cannot parse. That null is caught by
        // the provider check below.
        val provider = ComponentName.unflattenFromString(savedProvider)
        val key = ComponentKey(provider, cursor.user)
        val isPrivateSpace = privateSpaceController.modelHolder.isComponentPrivate(provider, cursor.user)
        // This check comes before any provider lookup, so private or hidden rows are deleted
        // without querying the manager. The same message is used for both cases.
        if (isPrivateSpace || HiddenAppManager.isHiddenComponent(provider, cursor.user)) {
            val msg = "Deleting card widget for app is added to private space, widgetId $appWidgetId"
            cursor.markDeleted(msg, "missing_widget_provider")
            return
        }
        if (provider != null && !widgetInfoCache.containsKey(key)) {
            val provider = cardWidgetManager.findProvider(provider, cursor.user)
            // While the card service is down, a missing provider is queued instead of cached as
            // null. This keeps the row from being deleted as uninstalled below. In every other
            // case the result is cached, including null.
            if (provider == null && !cardWidgetManager.isCardServiceAlive()) {
                // Retried later in getLoadedWidgets()
                pendingKeys.push(key)
            } else {
                widgetInfoCache[key] = provider
            }
        }
        val appWidgetInfo = widgetInfoCache[key]
        var deleteOnError = false

        if (provider == null) {
            val msg = "Deleting card widget with null component, widgetId $appWidgetId"
            cursor.markDeleted(msg, "missing_widget_provider")
            return
        } else if (!hasProviderPackage(appWidgetInfo) && key !in pendingKeys) {
            val msg = "Deleting card widget that isn't installed anymore: $appWidgetInfo"
            deleteOnError = true
            cursor.markDeleted(msg, "app_not_restored_or_installed")
        }

        if (!deleteOnError) {
            val itemInfo = CardWidgetItemInfo(appWidgetId, provider).apply {
                val restoreFlag = cursor.restoreFlag
                // Any restore flag other than 8 is reset to 0 and logged as restore-complete. A
                // flag of 8 is kept as it is.
                restored = if (restoreFlag != 8) {
                    FileLog.d(TAG, "loadCardWidget set restoreFlag to RESTORE_COMPLETED")
                    0
                } else {
                    restoreFlag
                }
            }
            // This fills the item's common fields from the row, including spanX and spanY, which
            // the size check below reads.
            cursor.applyCommonProperties(itemInfo)
            itemInfo.user = cursor.user

            // A row with a zero or negative span, for example 0x2, is deleted.
            if (itemInfo.spanX <= 0 || itemInfo.spanY <= 0) {
                val msg = "card Widget has invalid size: ${itemInfo.spanX}x${itemInfo.spanY}"
                cursor.markDeleted(msg, "invalid_widget_size")
                return
            }

            // A span below the provider's minimum is only logged; the item is still loaded.
            cardWidgetManager.getProviderInfo(appWidgetId)?.takeIf {
                itemInfo.spanX < it.getMinSpanX() || itemInfo.spanY < it.getMinSpanY()
            }?.let {
                FileLog.d(TAG, "card Widget ${it.component} minSizes not meet: " +
                        "span=${itemInfo.spanX}x${itemInfo.spanY} minSpan=${it.getMinSpanX()}x${it.getMinSpanY()}")
            }

            if (!cursor.isOnWorkspaceOrHotseat) {
                val msg = "card Widget found where container != CONTAINER_DESKTOP nor CONTAINER_HOTSEAT - " +
                        "ignoring!"
                cursor.markDeleted(msg, "invalid_widget_container")
                return
            }

            // Persist provider and restore flag if they changed
            val providerName = itemInfo.providerName.flattenToString()
            // The row is written back only on a change. For example, a stored restore flag of 3
            // becomes 0, or the flattened provider string differs from the saved one.
            if (providerName != savedProvider ||
                itemInfo.restored != cursor.restoreFlag
            ) {
                cursor.updater()
                    .put("appWidgetProvider", providerName)
                    .put("restored", itemInfo.restored)
                    .commit()
            }
            // Add the item to the data model
            cursor.checkAndAddItem(itemInfo, bgDataModel, logger)
        }
    }

    companion object {
        private const val TAG = "CardWidgetLoaderHelper"
        private fun createCardWidgetManager(context: Context): CardWidgetManagerHelper {
            return CardWidgetManagerHelper(context)
        }
        private fun createPrivateSpaceController(context: Context): PrivateSpaceController {
            return PrivateSpaceController.getInstance(context)
        }
    }
}
