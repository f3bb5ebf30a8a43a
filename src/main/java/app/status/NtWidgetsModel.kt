/*
 * Adds card widgets and share-card items to the launcher's widget model for the widget picker and
 * for provider lookups. update fetches card widget metadata for a key, drops excluded packages and
 * rebuilds the per-package card map; on a full update it also reloads share items from the
 * background data model. It then appends the base model's own update result. Lookups and the
 * picker map draw on these maps alongside the base model's data, and writes to them are guarded by
 * this object's monitor. A header entry and a pending flag live in companion state shared by all
 * instances.
 */
package app.status

import android.content.ComponentName
import android.content.Context
import android.os.UserHandle
import android.util.Pair
import com.android.launcher3.AppFilter
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.icons.IconCache
import com.android.launcher3.icons.cache.CacheLookupFlag
import com.android.launcher3.icons.cache.CachedObject
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.model.WidgetsModel
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.util.PackageUserKey
import com.taltato.launcher.card.CardWidgetManagerHelper
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.widgets.PackageUserCategoryKey
import com.taltato.launcher.widgets.NtWidgetsHeaderEntry
import java.util.function.Predicate
import app.binder.Logger
import app.sharecard.ShareCardItemFactory

class NtWidgetsModel(
    context: Context,
    idp: InvariantDeviceProfile,
    iconCache: IconCache,
    appFilter: AppFilter
) : WidgetsModel(
    context, idp, iconCache, appFilter
) {

    private val appContext = context
    private val iconCache = iconCache
    /**
     * Card widgets grouped by package info. A full rebuild clears the map, while a keyed rebuild
     * removes only that key's entry. getWidgetsByPackage returns this map itself, not a copy.
     */
    private val widgetsByPackage = HashMap<PackageItemInfo, List<WidgetItem>>()
    /**
     * Share-card drawer items, replaced as a whole by loadShareWidgetsByPackage.
     */
    private val shareWidgetsByPackage = HashMap<PackageItemInfo, List<WidgetItem>>()

    /**
     * Counts card widgets with a bundle id across rebuilds and is reset only on a full rebuild.
     * Its current value is passed to getPackageUserKeys for every item.
     */
    private var pageCounter: Int = 0

    companion object StaticStateAccessor {

        /**
         * Static, so the last header entry set by any instance stays visible. A rebuild that finds
         * no matching key does not clear it.
         */
        private var hearthstoneWidget: NtWidgetsHeaderEntry? = null
        /**
         * Reset at the start of every rebuild and set when any item with a bundle id passes the
         * filter.
         */
        private var hasPendingHearthstoneWidget = false

        fun getSharedHearthstoneWidget(): NtWidgetsHeaderEntry? = hearthstoneWidget

        fun isHearthstoneFlagSet(): Boolean = hasPendingHearthstoneWidget
    }

    private fun isLiveDemoPackage(pkgName: String): Boolean = pkgName == "com.taltato.livedemo"
    private fun isVisiblePackage(packageName: String?): Boolean {
        // A null package name counts as visible.
        return packageName != "com.taltato.systemui.qs.widget.search"
    }

    @Synchronized
    private fun rebuildWidgetCache(
        widgets: List<WidgetItem>,
        context: Context,
        iconRenderer: IconCache,
        user: PackageUserKey?
    ) {
        // A fresh cache per rebuild, so the icon step at the end covers exactly the package infos
        // created by this rebuild.
        val cache = WidgetsModel.PackageItemInfoCache()
        if (user == null) {
            widgetsByPackage.clear()
            pageCounter = 0
        } else {
            // For a keyed update, only the entry for that key's package info is removed; putAll
            // below then overwrites any equal keys.
            widgetsByPackage.remove(cache.getOrCreate(user))
        }
        hasPendingHearthstoneWidget = false
        // Items rejected by HidableWidgetFilter are dropped before counting, so they never advance
        // pageCounter.
        widgets.asSequence()
            .filter { HidableWidgetFilter().matchesVisibleItem(it as CardWidgetItem) }
            .flatMap { item ->
                if (item is CardWidgetItem && item.cardWidgetInfo.hasBundleId()) {
                    // Starting from 0 after a full rebuild, three bundle items get counters 1, 2
                    // and 3, and an item without a bundle id reuses the current value.
                    pageCounter++
                    hasPendingHearthstoneWidget = true
                }
                getPackageUserKeys(context, item, pageCounter).map { key ->
                    // the hearthstone header entry is kept apart for the picker header
                    if (key.mPackageName == "com.taltato.hearthstone" && key is PackageUserCategoryKey && key.groupId == 1) {
                        // The header entry uses its own package info with group id -99 and holds
                        // just this item; a later matching key replaces it.
                        val mItemInfo = cache.getOrCreate(
                            PackageUserCategoryKey(key.mPackageName, key.mUser, -99)
                        )!!
                        hearthstoneWidget = NtWidgetsHeaderEntry(mItemInfo, "", arrayListOf(item))
                    }
                    val mItemInfo = cache.getOrCreate(key as PackageUserCategoryKey, item as CardWidgetItem, context)
                    Pair(mItemInfo, item)
                }
            }
            .groupBy(
                keySelector = { it.first },
                valueTransform = { it.second }
            )
            .let { grouped ->
                widgetsByPackage.putAll(grouped)
            }
        // Loads title and icon at low resolution for each package info the cache created during
        // this rebuild.
        cache.values().forEach { mItemInfo ->
            iconRenderer.getTitleAndIconForApp(mItemInfo, CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(true))
        }
    }

    @Synchronized
    override fun getWidgetProviderInfoByProviderName(
        providerName: ComponentName,
        user: UserHandle,
        context: Context
    ): WidgetItem? {
        // Card entries are searched first, and the first matching component in a matching package
        // and user is returned. Only when none matches does the base model answer.
        for ((key, value) in widgetsByPackage.entries) {
            if (key.packageName == providerName.packageName && key.user == user) {
                value.find { it.componentName == providerName }?.let { return it }
            }
        }
        return super.getWidgetProviderInfoByProviderName(providerName, user, context)
    }

    override fun getWidgetsByPackageItemForPicker(): Map<PackageItemInfo, List<WidgetItem>> {
        val mergeList: MutableMap<PackageItemInfo, List<WidgetItem>> = HashMap()
        synchronized(this) {
            mergeList.putAll(widgetsByPackage)
            mergeList.putAll(shareWidgetsByPackage)
        }
        // The base entries are added last, so they replace card or share entries with an equal
        // key, and share entries likewise replace card ones. The base call runs outside this
        // object's lock.
        mergeList.putAll(super.getWidgetsByPackageItemForPicker())
        return mergeList
    }

    fun getWidgetsByPackage(): HashMap<PackageItemInfo, List<WidgetItem>> {
        return widgetsByPackage
    }

    override fun update(key: PackageUserKey?): List<CachedObject> {
        val launcherWidgetList = mutableListOf<CardWidgetItem>()
        val cardProviders = mutableListOf<CardWidgetProviderInfo>()
        // Any exception while fetching or rebuilding is logged, and the base update still runs. In
        // that case cardProviders holds whatever was added before the failure.
        runCatching {
            CardWidgetManagerHelper(appContext).getCardWidgetsForKey(key).forEach {
                val providerInfo = CardWidgetProviderInfo.fromMetaInfo(appContext, it)
                if (!isVisiblePackage(providerInfo.authority)) return@forEach
                if (isLiveDemoPackage(providerInfo.pkgName)) return@forEach
                launcherWidgetList.add(CardWidgetItem(providerInfo, appContext.packageManager))
                cardProviders.add(providerInfo)
            }
            rebuildWidgetCache(launcherWidgetList, appContext, iconCache, key)
            // Only a full update reloads share widgets.
            if (key == null) {
                loadShareWidgetsByPackage(LauncherAppState.getInstance(appContext).model.bgDataModel)
            }
        }.getOrElse { e ->
            Logger.warn("NTWidgetsModel", "update:" + e)
        }

        // The result lists card providers first, followed by the base model's results.
        val launcherWidgets: List<CachedObject> = super.update(key)
        return cardProviders + launcherWidgets
    }

    fun loadShareWidgetsByPackage(bgDataModel: BgDataModel) {
        val shareInfos =
            synchronized(bgDataModel) {
                bgDataModel.shareInfoList
                    .filter { it.shouldShowInDrawer }
            }
        synchronized(this) {
            // Cleared even when no share info qualifies, so an empty list leaves no share items in
            // the picker.
            shareWidgetsByPackage.clear()
            if (shareInfos.isNotEmpty()) {
                val cardItems = ShareCardItemFactory(appContext).toCardItems(shareInfos)
                shareWidgetsByPackage.putAll(
                    ShareCardItemFactory(appContext).buildDrawerItems(cardItems)
                )
            }
        }
    }

    /**
     * Used directly through matchesVisibleItem in rebuildWidgetCache and also usable as a
     * Predicate. An item passes only when its card info reports isFitsProfile.
     */
    class HidableWidgetFilter : Predicate<CardWidgetItem> {
        fun matchesVisibleItem(item: CardWidgetItem): Boolean = item.cardWidgetInfo.isFitsProfile()

        override fun test(t: CardWidgetItem): Boolean {
            return matchesVisibleItem(t)
        }
    }

}
