/*
 * Wraps CardWidgetManager for the launcher. Lookups of installed cards skip providers with no
 * valid dependency package, as decided by CardProviderMapManager, and skip the search widget.
 * Matching metadata is turned into CardWidgetProviderInfo. Share-card queries, deletion and
 * visibility updates are passed straight to the manager with logging. findProvider builds on
 * getCardWidgetsForKey, so it inherits the same filtering.
 */
package com.taltato.launcher.card

import android.content.ComponentName
import android.content.Context
import android.os.UserHandle
import app.binder.Logger
import app.card.CardWidgetManager
import com.android.launcher3.util.PackageUserKey
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.cardservice.UserInfo
import com.taltato.cardservice.WidgetVisibleInfo

class CardWidgetManagerHelper(private val context: Context) {

    companion object {}

    /**
     * Sent as the caller package when querying share-card users.
     */
    private val packageName = context.packageName
    private val cardManager = CardWidgetManager.obtain(context)

    /**
     * 查找指定 provider 的详细信息
     */
    fun findProvider(
        provider: ComponentName,
        user: UserHandle,
        spec: String = ""
    ): CardWidgetProviderInfo? {
        // Returns the first card whose component matches, or null. For provider package
        // com.taltato.ixnovan with a non-empty spec, bundleId must match as well; an empty spec
        // matches on component alone.
        return getCardWidgetsForKey(PackageUserKey(provider.packageName, user)).firstOrNull {
            var isFind = it.component == provider
            if (provider.packageName == "com.taltato.ixnovan" && spec.isNotEmpty()) {
                isFind = isFind && spec == it.bundleId
                Logger.log("CardWidgetManagerHelper", "findProvider ai widget bundleId:${spec} ,isFind ${isFind}")
            }
            isFind
        }?.let { CardWidgetProviderInfo.fromMetaInfo(context, it) }
    }

    fun getCardWidgetsForKey(key: PackageUserKey?): List<CardWidgetMetaInfo> {
        val result = mutableListOf<CardWidgetMetaInfo>()
        // The package name is passed through unchanged, and is null when key is null.
        val list = cardManager.getInstalledCards(key?.mPackageName)
        list.forEach {
            val cmp = it.component
            // Entries without a component are always skipped.
            if (cmp != null) {
                // The same singleton is returned on every iteration, so the per-package validity
                // cache is shared across calls.
                val instance = CardProviderMapManager.getInstance(context.applicationContext)
                // Downloadable card should never be found if no resource package is installed.
                val providerAvailable = instance.isProviderAvailable(cmp.flattenToString())

                // A card is kept only when its provider is available and its authority is not the
                // excluded search widget.
                val cardValid = providerAvailable && isNotSearchWidget(it.authority)
                if (cardValid) {
                    result.add(it)
                }
            }
        }
        return result
    }

    private fun isNotSearchWidget(authority: String): Boolean {
        // Not show search widget in Nothing Launcher
        return authority != "com.taltato.systemui.qs.widget.search"
    }

    /**
     * 获取所有可用的 card
     */
    fun getAllCards(): List<ShareWidgetInfo> {
        return cardManager.getAllShareWidgets2()
    }

    fun getProviderInfo(widgetId: Int): CardWidgetProviderInfo? {
        return cardManager.getCardMetaInfo(widgetId)?.let {
            CardWidgetProviderInfo.fromMetaInfo(context, it)
        }
    }

    fun getShareCardUserInfo(uidList: List<Int>): List<UserInfo>? {
        // The result may be null and is returned as is.
        val result = cardManager.queryCardsByUsers(uidList, packageName)
        Logger.log("CardWidgetManagerHelper", "getShareCardUserInfo: ids $uidList, result $result")
        return result
    }

    fun isCardServiceAlive(): Boolean {
        return cardManager.isServiceAlive2()
    }

    fun removeShareCard(shareId: String): Boolean {
        Logger.log("CardWidgetManagerHelper", "Remove share card $shareId")
        return cardManager.deleteShareWidget(shareId)
    }

    fun updateShareCardVisibility(widgetId: Int, visibility: Boolean) {
        // Single-entry form of the list overload below.
        updateShareCardVisibility(listOf(Pair(widgetId, visibility)))
    }

    fun updateShareCardVisibility(value: List<Pair<Int, Boolean>>) {
        // Each (widgetId, visible) pair becomes one WidgetVisibleInfo, and the whole list goes to
        // the manager in a single call.
        cardManager.updateVisibleWidgets(value.map {
            WidgetVisibleInfo(it.first, it.second)
        }.also {
            Logger.log("CardWidgetManagerHelper", "Share Card: updateShareCardVisibility: $it")
        })
    }
}
