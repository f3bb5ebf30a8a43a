package com.taltato.launcher.hiddenapps

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.UserHandle
import app.binder.Logger
import app.status.AppStatusInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.allapps.AllAppDataModel
import com.taltato.launcher.card.CardProviderMapManager
import java.net.URISyntaxException
import java.util.function.Predicate

/**
 * Tracks hidden apps and provides filters for them.
 */
object HiddenAppManager {
    /**
     * Packages listed here can never be hidden, for any user.
     */
    private val HIDDEN_PACKAGES = arrayOf("com.android.stk")

    /**
     * A plain HashMap that stays empty until refresh runs; each refresh replaces its whole
     * contents.
     */
    private val hiddenComponentCache: MutableMap<ComponentKey, AppStatusInfo> = HashMap()


    /**
     * Matches items that are hidden.
     */
    @JvmField
    val HIDDEN_ITEM_FILTER: Predicate<ItemInfo> = Predicate<ItemInfo>{ info ->
        isHiddenItem(info)
    }
    @JvmStatic
    val notHiddenItemFilter: Predicate<ItemInfo> = Predicate<ItemInfo>{ info ->
        isNotHiddenItem(info)
    }
    @JvmStatic
    val notHiddenWidgetFilter: Predicate<WidgetsListBaseEntry> = Predicate<WidgetsListBaseEntry> { widget ->
        isNotHiddenWidget(widget)
    }

    /**
     * Only type-4 rows count. A row whose intent cannot be parsed or whose profile resolves to no
     * user is logged and skipped, so one bad row does not stop the load.
     */
    private fun loadHiddenApps(context: Context): Map<ComponentKey, AppStatusInfo> {
        val appStatusDao = LauncherAppState.getInstance(context).launcherDatabase.getAppStatusDao()
        val items = appStatusDao.getByType(4)
        val result = HashMap<ComponentKey, AppStatusInfo>()
        for (item in items) {
            val user = UserCache.getInstance(context).getUserForSerialNumber(item.profileId)
            try {
                result.put(ComponentKey(Intent.parseUri(item.intentUriString, 0).component, user), item)
            } catch (e: URISyntaxException) {
                Logger.error("HiddenAppManager","parseUri " + item.intentUriString + " error: " + e.message)
            } catch (e: NullPointerException) {
                Logger.error("HiddenAppManager","reading " + item.intentUriString + ", user is " + item.profileId  + ", error: " + e.message)
            }
        }
        return result
    }

    /**
     * Matches on package and user only, so one hidden component makes every component of that
     * package count as hidden.
     */
    fun isHiddenComponent(name: ComponentName?, user: UserHandle): Boolean {
        return hiddenComponentCache.keys.any { key ->
            key.componentName.packageName == name?.packageName && key.user == user
        }
    }

    private fun refreshCache() {
        // The cache is cleared before loading, so a failed load leaves it empty rather than stale.
        hiddenComponentCache.clear()
        hiddenComponentCache.putAll(loadHiddenApps(BaseApplication.requireApplication()))
    }

    private fun isHiddenItem(info: ItemInfo): Boolean {
        return info.isHiddenApp()
    }

    private fun isNotHiddenItem(info: ItemInfo): Boolean {
        return !info.isHiddenApp()
    }

    @JvmStatic
    fun isItemHidden(info: ItemInfo) : Boolean {
        val status = AllAppDataModel.getInstance(BaseApplication.requireApplication()).getStatusInfo(info)
        return status != null && status.isSpecialType()
    }

    private fun isNotHiddenWidget(widget: WidgetsListBaseEntry): Boolean {
        // a widget may be registered by a card provider (see CardProviderRegistry), use the provider's package name to filter
        val providerMap = CardProviderMapManager.getInstance(BaseApplication.requireApplication()).getProviderMap()
        // Only the first widget decides the provider. An entry with no widgets falls back to the
        // package item's name.
        val comName = widget.mWidgets.firstOrNull()?.componentName?.flattenToString()
        val providerParsedPackageName = providerMap[comName]?.firstOrNull()
        val targetPackage = providerParsedPackageName ?: widget.mPkgItem.packageName
        val statusInfos = AllAppDataModel.getInstance(BaseApplication.requireApplication()).getStatusInfos(
            targetPackage, widget.mPkgItem.user)
        // Only the first status info is checked; a package with no status info counts as not
        // hidden.
        return !(statusInfos.firstOrNull()?.isSpecialType() ?: false)
    }

    @JvmStatic
    fun saveStatus(context: Context, itemInfo: ItemInfo) {
        val statusInfos = AllAppDataModel.getInstance(context).getStatusInfos(itemInfo.targetPackage ?: "", itemInfo.user)
        for (statusInfo in statusInfos) {
            statusInfo.type = if (statusInfo.isSpecialType()) 1 else 4
            statusInfo.modified = System.currentTimeMillis()
            Logger.debug("HiddenAppManager", "saveStatusInfo ${statusInfo.intentUriString} ${itemInfo.user} type:${statusInfo.type}")
        }
        AllAppDataModel.getInstance(context).updateStatusInfosAsync(statusInfos)
    }

    fun isPackageHideable(packageName: String?, user: UserHandle): Boolean {
        return !HIDDEN_PACKAGES.contains(packageName)
    }
    /**
     * Integrity errors delete the database and schedule a restart; any other IllegalStateException
     * propagates.
     */
    fun refresh(mContext: Context) {
        try {
            refreshCache()
        } catch (e: IllegalStateException) {
            if (!NTLauncherDatabase.getDatabase(mContext).handleIntegrityError(e)) {
                throw e
            }
        }
    }
}
