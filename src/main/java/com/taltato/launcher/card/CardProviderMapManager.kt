/*
 * Tracks which card providers depend on which packages and decides whether a provider may be
 * offered. A provider is available when at least one of its packages is valid. PkgVisibilityCache
 * supplies validity: the first lookup asks PackageManager, and later visibility updates override
 * the cached answer. getInstance keeps a single instance, created with double-checked locking on
 * the companion. The companion also builds a removal predicate for card items, which as a side
 * effect asks the card service to hide each matching card widget.
 */
package com.taltato.launcher.card

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.os.UserHandle
import app.binder.Logger
import app.card.CardWidgetManager
import com.android.launcher3.model.data.ItemInfo
import java.util.function.Predicate

class CardProviderMapManager private constructor(private val context: Context) {
    private val pkgCache = PkgVisibilityCache()
    /**
     * Bound method reference, so lookups always go through the synchronized cache.
     */
    private val pkgValidator = pkgCache::isPkgValid

    /**
     * Keys are flattened "package/class" component strings and values are the packages each
     * provider depends on.
     */
    private val providerMap = mapOf(
        // Chatgpt card
        "com.taltato.hearthstone/com.taltato.hearthstone.chatgpt.provider.GPTScrollableProvider"
                to listOf("com.openai.chatgpt"),

        "com.taltato.hearthstone/com.taltato.hearthstone.chatgpt.provider.GPTStaticProvider"
                to listOf("com.openai.chatgpt"),
    )

    /**
     * Union of all dependency packages; queries for any other package are ignored.
     */
    private val allowedPackages = providerMap.values.flatten().toSet()

    companion object {
        @Volatile
        private var INSTANCE: CardProviderMapManager? = null

        // Only the context from the first call is kept; contexts passed later are ignored.
        fun getInstance(context: Context): CardProviderMapManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: CardProviderMapManager(context).also { INSTANCE = it }
            }
        }

        fun createRemovalFilter(
            context: Context,
            componentSet: HashSet<ComponentName>,
            user: UserHandle
        ): Predicate<ItemInfo?> {
            // Testing an item with this predicate can hide the item's card widget, so it should be
            // applied only to items that are really being removed.
            return Predicate { shouldRemoveCard(user, componentSet, context, it) }
        }

        private fun shouldRemoveCard(
            handle: UserHandle,
            componentSet: HashSet<ComponentName>,
            context: Context,
            info: ItemInfo?
        ): Boolean {
            var f = false
            if (info != null) {
                // Null info is never removed; otherwise the user must match and the target
                // component must be in the set.
                f = info.user == handle
                        && componentSet.contains(info.getTargetComponent())
                if (f) {
                    if (info is CardWidgetItemInfo) {
                        val i = CardWidgetManager.obtain(context)
                        i.hideWidget(info.widgetId)
                        Logger.e(
                            "CardProviderMapManager",
                            "Notify the card service to delete card for id = " + info.widgetId
                        )
                    }
                }
            }
            return f
        }
    }

    fun getMatchedProviders(pkgName: String, user: UserHandle): Collection<ComponentName> {
        // Only the current user's packages are mapped; any other user gets an empty list.
        if (Process.myUserHandle() != user) return emptyList()
        if (!allowedPackages.contains(pkgName)) return emptyList()
        // For a dependency package listed under both providers, both component names come back;
        // keys that fail to unflatten are dropped by mapNotNull.
        val result = providerMap
            .filterValues { it.contains(pkgName) }
            .keys
            .mapNotNull(ComponentName::unflattenFromString)
        Logger.e("CardProviderMapManager", "Found matched providers = $result for the ref pkg = $pkgName")
        return result
    }

    fun getProviderMap(): Map<String, List<String>> {
        return providerMap
    }

    fun getContext(): Context {
        return context
    }

    /** 判断给定 provider 是否可用（即依赖的 pkgName 是否已装，且可见）*/
    fun isProviderAvailable(providerCmpStr: String): Boolean {
        val pkgList = providerMap[providerCmpStr] ?: return true  // 非动态资源 card 直接返回正常
        // True if any listed package is valid; with no valid package the provider is hidden from
        // lookups.
        return pkgList.firstOrNull { pkgValidator(it) } != null
    }

    fun setPackageVisibility(visibility: Int, user: UserHandle, vararg pkgs: String) {
        // Visibility updates for other users or unmapped packages are dropped silently.
        if (Process.myUserHandle() == user) {
            pkgs.filter { allowedPackages.contains(it) }.forEach {
                pkgCache.setPackageVisibility(visibility, it)
            }
        }
    }

    inner class PkgVisibilityCache {
        private val pkgValidityMap = LinkedHashMap<String, Boolean>() // card pkg name -> valid config

        @Synchronized
        fun isPkgValid(pkgName: String): Boolean {
            // The first result is cached, including false, so a later install is not noticed until
            // setPackageVisibility overwrites the entry.
            return pkgValidityMap.getOrPut(pkgName) { checkPackageInstalled(pkgName) }
        }

        @Synchronized
        fun setPackageVisibility(visibility: Int, pkgName: String) {
            // visibility 1 marks the package valid, 3 marks it invalid; other values are ignored
            if (visibility == 1
                || visibility == 3
            ) {
                // For example, visibility 1 stores true and visibility 3 stores false.
                pkgValidityMap[pkgName] =
                    visibility == 1
            }
        }

        // 检查包是否安装的抽取函数
        private fun checkPackageInstalled(pkgName: String): Boolean {
            // getPackageInfo throws when the package is missing; runCatching turns that, or any
            // other failure, into false.
            return runCatching {
                getContext().applicationContext
                    .packageManager
                    .getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                Logger.log("CardProviderMapManager", "Found the ref package $pkgName successfully.")
                true
            }
                .onFailure { Logger.log("CardProviderMapManager", "Can not found the ref package $pkgName.") }
                .getOrElse { false }
        }
    }
}
