/*
 * Keeps launcher app-status rows in step with the installed app list and exposes the result to the
 * UI as flows. Rows stream from the app-status table. After a 200 ms debounce they go to
 * statusInfoState, or, when only their score order changed, to a refresh event. observeAppStatus
 * combines those rows with the apps bound by the model: it writes status onto each AppInfo, drops
 * stale rows and moves rows to a renamed component. statusInfoList is the synchronized cache that
 * both paths share. Private-space members are forwarded to a lazily created delegate, and
 * registerModelCallbacks must be called before any apps arrive.
 */
package app.status

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binder.Logger
import app.categoryorder.CategoryOrderManager
import app.categoryorder.categoryOrderDataStore
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherBackupAgent
import com.android.launcher3.LauncherPrefChangeListener
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.ItemInfoWithIcon
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.pm.InstallSessionHelper
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.Executors
import com.android.launcher3.util.PackageManagerHelper
import com.android.launcher3.util.PackageUserKey
import com.google.gson.Gson
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.allapps.AllAppDataModel
import com.taltato.launcher.allapps.smart.areStatusListsSame
import com.taltato.launcher.apppredict.OrderEvent
import com.taltato.launcher.hiddenapps.HiddenAppManager
import com.taltato.launcher.privatespace.PrivateSpaceController
import com.taltato.launcher.privatespace.viewmodel.BaseViewModel
import java.io.Closeable
import java.io.IOException
import java.util.function.Predicate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.*

class AppStatusViewModel : ViewModel(), BaseViewModel, BgDataModel.Callbacks {
    // Follows two launcher preferences and pushes each new value into a state flow. It is
    // registered in init and unregistered by close(), which the ViewModel calls when it is cleared
    // because init passes it to addCloseable.
    inner class PrefChangeListener : LauncherPrefChangeListener, Closeable {
        override fun onPrefChanged(key: String?) {
            if (key == LauncherPrefs.DISPLAY_STYLE_PREF_ITEM.sharedPrefKey) {
                hiddenIconsState.value =
                    LauncherPrefs.get(application).get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM)

                // 风格变化，需要重新创建AllAppPredictor。
                Executors.MODEL_EXECUTOR.execute {
                    // Runs on the model executor so the predictor is rebuilt off the thread that
                    // delivered the preference change.
                    LauncherAppState.getInstance(application).model.modelDelegate
                        .reCreateAllAppPredictor()
                }

            } else if (key == LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE.sharedPrefKey) {
                displayStyleState.value =
                    LauncherPrefs.get(application).get(LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE)
            }
        }

        /**
         * Must name the same two preference items that init registered, or the listener stays
         * attached after the ViewModel is cleared.
         */
        override fun close() {
            LauncherPrefs.get(application)
                .removeListener(
                    this,
                    LauncherPrefs.DISPLAY_STYLE_PREF_ITEM,
                    LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE
                )
        }
    }

    companion object {
        private const val TAG = "AppsStatusViewModel"

        /**
         * A null item, or any type other than AppInfo and WorkspaceItemInfo, counts as unpinned.
         * The cast works only because both accepted types are ItemInfoWithIcon.
         */
        private fun isUnpinned(info: ItemInfo?): Boolean {
            if (info is AppInfo || info is WorkspaceItemInfo) {
                return !(info as ItemInfoWithIcon).isPin
            }
            return true
        }

        /** 返回一个只保留未固定的函数式接口  */
        @JvmField
        val NOT_PINNED_FILTER: Predicate<ItemInfo> =
            Predicate { info ->
                // 主要逻辑：检查 info 是否为 unpinned
                isUnpinned(info)
            }

        /**
         * Called only through privateSpaceViewModelLazy, so the controller builds the delegate on
         * first use and ties it to this ViewModel's scope.
         */
        private fun createPrivateSpaceViewModel(vm: AppStatusViewModel): BaseViewModel {
            return PrivateSpaceController.getInstance(vm.application).createViewModel(
                vm.viewModelScope
            )
        }
    }

    // 按score升序比较
    private class ScoreComparatorFirst : Comparator<AppStatusInfo> {
        /**
         * Ascending by appEvent score. Rows with equal scores compare as 0, so sortedWith keeps
         * them in their incoming order.
         */
        override fun compare(o1: AppStatusInfo, o2: AppStatusInfo): Int {
            return compareValues(o1.appEvent.getScore(), o2.appEvent.getScore())
        }
    }

    // 按score升序比较
    private class ScoreComparatorSecond : Comparator<AppStatusInfo> {
        override fun compare(o1: AppStatusInfo, o2: AppStatusInfo): Int {
            return compareValues(o1.appEvent.getScore(), o2.appEvent.getScore())
        }
    }

    private val application: Application = BaseApplication.getNonNullApplication()
    private val userCache: UserCache = UserCache.INSTANCE.get(application)
    private val packageManagerHelper: PackageManagerHelper =
        PackageManagerHelper(application)

    // Stays uncreated until a private-space member or onCleared reads it.
    private val privateSpaceViewModelLazy: Lazy<BaseViewModel> =
        lazy { createPrivateSpaceViewModel(this) }
    // Holds the latest array from bindAllApplications. It starts empty, and observeAppStatus waits
    // until a non-empty array arrives.
    private val allAppsState: MutableStateFlow<Array<AppInfo>> =
        MutableStateFlow(emptyArray<AppInfo>())
    // Is updated only when the row set differs from the cached one. Score-only changes go to
    // refreshEvents instead.
    private val statusInfoState: MutableStateFlow<List<AppStatusInfo>> =
        MutableStateFlow(emptyList<AppStatusInfo>())
    // Holds the rows as last reconciled by syncStatusInfoWithApps. All access is under
    // synchronized(statusInfoList), because the init collector reads it while observeAppStatus
    // rewrites it.
    private val statusInfoList = ArrayList<AppStatusInfo>()
    private val displayStyleState: MutableStateFlow<Boolean> = MutableStateFlow(true)
    private val hiddenIconsState = MutableStateFlow(true)

    // Has no replay and no buffer, so a refresh emitted while nothing collects getRefreshFlow() is
    // dropped.
    private val refreshEvents = MutableSharedFlow<Boolean>()

    private val orderEventState = MutableStateFlow(OrderEvent())

    private val prefListener: PrefChangeListener
    private val displayStyleFlow: SharedFlow<Boolean> = displayStyleState.asSharedFlow()
    private val hiddenIconsFlow: StateFlow<Boolean> = hiddenIconsState.asStateFlow()
    private val refreshFlow: SharedFlow<Boolean> = refreshEvents.asSharedFlow()
    private val orderEventFlow: StateFlow<OrderEvent> = orderEventState.asStateFlow()

    // Looks up the DAO again on every read instead of caching it.
    private val statusDao: AppStatusDao
        get() = LauncherAppState.getInstance(application).launcherDatabase.getAppStatusDao()

    // Intent.parseUri throws URISyntaxException on a malformed URI. The result is null when the
    // intent has no explicit component.
    private fun getPackageNameFromIntent(c: AppStatusInfo): String? {
        val intent = Intent.parseUri(c.intentUriString, 0)
        val component = intent.component
        return component?.packageName
    }

    private val privateSpaceViewModel: BaseViewModel
        get() = privateSpaceViewModelLazy.value

    // The listener is attached before the initial values are read, so a change made in between is
    // still delivered.
    init {
        prefListener = PrefChangeListener()
        LauncherPrefs.get(application)
            .addListener(
                prefListener,
                LauncherPrefs.DISPLAY_STYLE_PREF_ITEM,
                LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE
            )
        addCloseable(prefListener)

        hiddenIconsState.value =
            LauncherPrefs.get(application).get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM)
        displayStyleState.value =
            LauncherPrefs.get(application).get(LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE)


        // The flow is fetched once, so a ViewModel created while a restore is running never
        // observes the table.
        viewModelScope.launch(Dispatchers.Default) {
            val flow = getAllAppStatusInfo()
            var lastSameScoreSortedCachedStatus: List<AppStatusInfo>? = null
            // With a 200 ms debounce, a burst of table writes yields one list, and collectLatest
            // cancels work on an older list when a newer one arrives.
            flow.debounce(200).collectLatest { it: List<AppStatusInfo> ->
                val lastStatusInfoList =
                    synchronized(statusInfoList) {
                        ArrayList(statusInfoList)
                    }

                // 如果新的数据个数和之前的一致，则认为是score的变化。
                if ((statusInfoState.value.size == it.size) && lastStatusInfoList.areStatusListsSame(
                        it
                    )
                ) {
                    // 第一次使用之前的排序。
                    val lastSortedStatus =
                        lastSameScoreSortedCachedStatus ?: lastStatusInfoList.sortedWith(
                            ScoreComparatorFirst()
                        )
                    // The cached order is reused across score-only updates, so each comparison is
                    // against the last order that was reported, not the last cache snapshot.
                    lastSameScoreSortedCachedStatus = lastSortedStatus

                    // For example, if scores go from A=1, B=2 to A=3, B=2, the order changes from
                    // [A, B] to [B, A]. The lists differ, so one refresh is emitted and [B, A]
                    // becomes the new baseline.
                    val newSortedStatus =
                        it.sortedWith(ScoreComparatorSecond())

                    if (lastSortedStatus != newSortedStatus) {
                        refreshEvents.emit(true)
                        lastSameScoreSortedCachedStatus = newSortedStatus
                        Logger.d(TAG, "App status score changed, update suggestion Flow.")
                    }
                } else {
                    // The new list triggers observeAppStatus through combine, and that rewrites
                    // statusInfoList.
                    statusInfoState.emit(it)
                    // The order of these rows is the one later score changes are compared with:
                    // the apps' usage tracker changes the scores of the listed rows in place.
                    lastSameScoreSortedCachedStatus = it.sortedWith(ScoreComparatorSecond())
                    Logger.d(TAG, "App status type or category changed, update Status Flow.")
                }
            }
        }

        // Mirrors the stored category order into orderEventState.
        viewModelScope.launch(Dispatchers.Default) {
            application.categoryOrderDataStore
                .data
                .catch { exception: Throwable ->
                    if (exception is IOException) {
                        Logger.e(TAG, "Error reading app category order data", exception)
                        // After an IO failure the preferences are empty, so the key maps to null
                        // and no order is emitted. Any other exception ends the collection.
                        emit(emptyPreferences())
                    } else {
                        throw exception
                    }
                }
                .map { it[CategoryOrderManager.ORDER_KEY] }
                .collectLatest { json: String? ->
                    val orderEvent: OrderEvent? =
                        runCatching { Gson().fromJson(json, OrderEvent::class.java) }
                            .getOrNull()
                    // When the JSON is missing or unparsable, the value is null, so the state
                    // keeps its last valid order.
                    if (orderEvent != null) orderEventState.emit(orderEvent)
                }
        }
    }

    // Asks the install-session helper about the package taken from the row's explicit component,
    // so a row without one passes a null package name.
    private fun isAppPendingDownload(c: AppStatusInfo): Boolean {
        val session =
            InstallSessionHelper.INSTANCE.get(application)
        return session.isAppPendingDownload(application, getPackageNameFromIntent(c))
    }

    // Writes the cleared flag to the table only when it is set. The caller also clears the
    // in-memory copy.
    private fun clearRestoreFlag(context: Context, c: AppStatusInfo) {
        val dao =
            LauncherAppState.getInstance(context).launcherDatabase.getAppStatusDao()
        if (c.restored != 0) {
            dao.setRestored(c.intentUriString, 0)
            FileLog.d(TAG, "updateRestoredStatus " + c.title)
        }
    }

    // Returns whether the row was queued for removal. A row that is still being restored and whose
    // package is pending download is kept, so restored apps are not lost before they install.
    private fun addToRemoveList(list: ArrayList<AppStatusInfo>, c: AppStatusInfo): Boolean {
        //不进行移除的保护机制
        val isPreserved = (c.restored != 0) && isAppPendingDownload(c)
        if (isPreserved) {
            FileLog.d(TAG, "addToRemoveItems skip not restored app:" + c.title)
            return false
        }
        list.add(c)
        return true
    }

    // Rebuilds statusInfoList from the loaded rows and then sorts every row into one of four
    // cases: unknown user, installed component, stale hidden package, or kept as is. Removals and
    // conversions are written through AllAppDataModel and then mirrored in the cache.
    private fun syncStatusInfoWithApps(
        loadedAppList: List<AppStatusInfo>,
        allAppList: Array<AppInfo>
    ) {
        // The whole reconciliation holds the lock, so the init collector never sees a half-updated
        // cache.
        synchronized(statusInfoList) {
            statusInfoList.clear()
            statusInfoList.addAll(loadedAppList)

            val removeItems = ArrayList<AppStatusInfo>()
            val convertibleItems = ArrayList<Pair<ComponentKey, AppStatusInfo>>()

            // Keys the installed apps by component and user, so each row's lookup is a single map
            // access.
            val appsMap = allAppList.associateBy { it.componentKey }

            for (c in loadedAppList) {
                // A null result means the profile serial no longer maps to a user, so the row is
                // removed unless addToRemoveList preserves it.
                val user = userCache.getUserForSerialNumberOrNull(c.profileId)

                if (user == null) {
                    if (addToRemoveList(removeItems, c)) {
                        Logger.w(
                            TAG, "App's user info not found, remove from db, intent = "
                                    + c.intentUriString + ", userId = " + c.profileId
                        )
                    }
                    continue
                }

                val intent = Intent.parseUri(c.intentUriString, 0)
                var componentName = intent.component

                // An intent without a component falls back to the package's launch intent for that
                // user. That component is also set on the parsed intent, which is not kept.
                if (componentName == null) {
                    val fallbackLaunchIntent = packageManagerHelper.getAppLaunchIntent(
                        intent.getPackage(), user
                    )
                    componentName = fallbackLaunchIntent?.component

                    intent.setComponent(componentName)
                }

                val key = ComponentKey(componentName, user)

                // A match copies the row onto the installed app's status, after the restore flag
                // has been cleared in both the table and the row.
                val targetAppInfo = appsMap[key]
                if (targetAppInfo != null) {
                    clearRestoreFlag(application, c)
                    c.restored = 0
                    targetAppInfo.statusInfo.updateFrom(c)
                } else {
                    // A row with no matching component is removed only when all four hold: the
                    // package is hidden in the private-space model, it is hideable, the row is not
                    // a special type, and the device is not in safe mode. Otherwise the row is
                    // kept untouched.
                    val packageName = componentName?.packageName
                    if (((PrivateSpaceController.getInstance(application)
                            .modelHolder
                            .isPackageHidden(
                                packageName, user
                            ))
                                && HiddenAppManager.isPackageHideable(
                            packageName, user
                        ) && !c.isSpecialType()) &&
                        !application.getPackageManager().isSafeMode()
                    ) {
                        if (addToRemoveList(removeItems, c)) {
                            Logger.w(
                                TAG, "App Status not found, "
                                        + "remove from db, componentKey = " + key + "}"
                            )
                        }

                        // This runs even if addToRemoveList kept the row. When it succeeds, the
                        // state moves to the package's single other component.
                        val found = findConvertibleApp(allAppList, key, c)
                        if (found != null) {
                            val newKey: ComponentKey = found.componentKey
                            convertibleItems.add(Pair(newKey, found.mStatusInfo))
                            Logger.w(
                                TAG, ("App status info need to be converted"
                                        + ", old componentKey = " + key + ", new entry is "
                                        + found.componentName) + ". "
                            )
                        }
                    } else {
                        // A kept row stays in statusInfoList and updates no AppInfo.
                        Logger.d(
                            TAG, "Keep app status info"
                                    + ", packageName=" + componentName?.packageName
                        )
                        continue
                    }
                }
            }
            // Removes the rows from the data model first and then from the cache, so the two agree
            // afterward.
            if (removeItems.isNotEmpty()) {
                val model =
                    AllAppDataModel.getInstance(application)
                model.removeStatusInfos(*removeItems.toTypedArray())
                statusInfoList.removeAll(removeItems)
                Logger.d(
                    TAG, "Found unused status info, remove it. size = " + removeItems.size
                )
            }

            // Stores each converted status under the new component's key.
            if (convertibleItems.isNotEmpty()) {
                val model =
                    AllAppDataModel.getInstance(application)
                model.putStatusInfos(*convertibleItems.toTypedArray<Pair<ComponentKey, AppStatusInfo>>())

                // Updates any cached row whose intent URI and profile match a converted entry. A
                // converted entry with no matching row in the cache changes nothing here.
                for ((_, value) in convertibleItems) {
                    val targetStatusInfo = value
                    statusInfoList
                        .find { statusInfo ->
                            statusInfo.intentUriString == targetStatusInfo.intentUriString
                                    && statusInfo.profileId == targetStatusInfo.profileId
                        }?.updateFrom(targetStatusInfo)
                }

                Logger.d(
                    TAG, "Found status info changed. size = " + convertibleItems.size
                )
            }
        }
    }

    /**
     * 查找与旧组件同包名、同用户但组件不同的唯一App，并把旧的状态信息复制到它新建的状态信息上。
     */
    private fun findConvertibleApp(
        appsList: Array<AppInfo>,
        needFindAppKey: ComponentKey,
        needFindStatusInfo: AppStatusInfo
    ): AppInfo? {
        // Collects apps in the same package and user whose component differs from the old one.
        val targetAppInfoList = ArrayList<AppInfo>()
        for (i in appsList.indices) {
            val appInfo = appsList[i]
            val componentName = appInfo.componentName
            val packageName = componentName?.packageName
            if (packageName == needFindAppKey.componentName.packageName &&
                appInfo.user == needFindAppKey.user &&
                appInfo.componentName != needFindAppKey.componentName
            ) {
                targetAppInfoList.add(appInfo)
            }
        }
        // Converts only when exactly one candidate exists. With zero candidates, or with two or
        // more such as two launcher activities in the package, it returns null and moves nothing.
        if (targetAppInfoList.size == 1) {
            val targetApp = targetAppInfoList.single()

            // Replaces the candidate's status object before copying the old state into it, so the
            // AppInfo is changed even before the caller stores the result.
            val newStatusInfo = AppStatusInfo.create(application, targetApp)
            targetApp.mStatusInfo = newStatusInfo
            targetApp.mStatusInfo.copyStateFrom(needFindStatusInfo)
            return targetApp
        }
        return null
    }

    private fun getAllAppStatusInfo(): Flow<List<AppStatusInfo>> {
        // While a launcher restore is running, an empty flow is returned, so the collector in init
        // finishes without any rows.
        if (LauncherBackupAgent.LauncherRestore.getInstance().isRestoring) {
            Logger.i(TAG, "getAllAppStatusInfo is restoring, return emptyFlow")
            return emptyFlow()
        }

        // The unchecked cast assumes the DAO's flow emits AppStatusInfo lists.
        @Suppress("UNCHECKED_CAST")
        return statusDao.flow as Flow<List<AppStatusInfo>>
    }

    fun observeAppStatus(): Flow<Pair<Array<AppInfo>, Array<AppInfo>>> {
        // Waits for a non-empty app array. statusInfoState starts as an empty list, so the first
        // sync can run with no rows and clear the cache.
        return combine(allAppsState.filter { it: Array<AppInfo> -> it.isNotEmpty() },
            statusInfoState
        ) { apps: Array<AppInfo>, statusInfo: List<AppStatusInfo> ->
            // StatusInfo更新到AppInfo。
            syncStatusInfoWithApps(statusInfo, apps)
            // Notified after every sync, including syncs that changed nothing.
            AllAppDataModel.getInstance(application).onStatusSynced()

            val hiddenApps =
                apps.filter { it.isHiddenApp }.toTypedArray<AppInfo>()

            Logger.i(
                TAG, "onAllApp data or status info data changed."
                        + " allAppsSize = " + apps.size
                        + ", statusInfo size = " + statusInfo.size
                        + ", lastStatusInfo size = " + statusInfoList.size
                        + ", hiddenApp size = " + hiddenApps.size
            )
            Pair(apps, hiddenApps)
        }.flowOn(Dispatchers.Default)
    }

    /**
     * 获取Flow数据,返回cateOrder的数据。
     */
    fun getOrderEventFlow(): StateFlow<OrderEvent> {
        return orderEventFlow
    }

    fun getHiddenIconsFlow(): StateFlow<Boolean> {
        return hiddenIconsFlow
    }

    fun getDisplayStyleFlow(): SharedFlow<Boolean> {
        return displayStyleFlow
    }

    /** The user's apps as the model binds them. */
    fun userAppsFlow(): StateFlow<Array<AppInfo>> = allAppsState.asStateFlow()

    fun getRefreshFlow(): SharedFlow<Boolean> {
        return refreshFlow
    }

    // This member and the other BaseViewModel overrides forward to the private-space delegate, so
    // the first use of any of them creates it.
    override val uiState get() = privateSpaceViewModel.uiState

    override fun getPrivateSpaceAppInfo(context: Context): AppInfo? {
        return privateSpaceViewModel.getPrivateSpaceAppInfo(context)
    }

    // Only the app array is kept. The flags and the package-to-uid map are ignored.
    override fun bindAllApplications(
        apps: Array<AppInfo>,
        flags: Int,
        packageUserKeytoUidMap: Map<PackageUserKey, Int>?
    ) {
        allAppsState.value = apps
    }

    override fun setSearchActive(isSearchActive: Boolean) {
        privateSpaceViewModel.setSearchActive(isSearchActive)
    }

    override fun updateOffset(offset: Int) {
        privateSpaceViewModel.updateOffset(offset)
    }

    override val uiEvents get() = privateSpaceViewModel.uiEvents

    override fun refreshState() {
        privateSpaceViewModel.refreshState()
    }

    override fun hide() {
        privateSpaceViewModel.hide()
    }

    override fun requestUnlock() {
        privateSpaceViewModel.requestUnlock()
    }

    override val navigationEvents get() = privateSpaceViewModel.navigationEvents

    // Reading privateSpaceViewModel here creates the delegate if it was never used, just so it can
    // be reset.
    override fun onCleared() {
        super.onCleared()
        LauncherAppState.getInstance(application).model.removeCallbacks(this)
        privateSpaceViewModel.onReset()
    }

    // Until this is called, the model never calls bindAllApplications, so observeAppStatus emits
    // nothing.
    fun registerModelCallbacks(context: Context) {
        LauncherAppState.getInstance(context).model.addCallbacksAndLoad(this)
    }
}
