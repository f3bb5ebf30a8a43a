/*
 * Keeps the launcher's list of private-space apps and of the private user's pre-installed default
 * apps, and publishes both, plus newly loaded uid-to-package maps, through shared flows that
 * replay their latest value. After register, the core's init callback stores the core, starts an
 * app-op watch and runs any load queued by scheduleAppsLoad; package-removed broadcasts and
 * private-profile events feed in as well. Most refresh requests go through one main-looper handler
 * message, which is replaced or debounced and then runs loadPrivateApps at the front of
 * MODEL_EXECUTOR before privateApps is emitted. installedPackages (uid to package) and privateApps
 * are the shared state; the methods that rewrite them are synchronized, and isPrivateApp reads
 * installedPackages to sort packages of other users. System package lists are read only when the
 * process runs as the system user.
 */
package com.taltato.launcher.privatespace

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.UserHandle
import android.util.SparseArray

import androidx.core.util.contains
import androidx.core.util.putAll

import appops.AppOpsWatcher
import app.binder.ExecutorUtils
import app.binder.Logger
import app.db.isReservedUid
import app.icons.WorkBadgeProvider
import app.privatespace.PrivateAppInfo
import app.privatespace3.SystemPrivateAppState

import com.android.launcher3.LauncherAppState
import com.android.launcher3.compat.AlphabeticIndexCompat
import com.android.launcher3.icons.IconCache
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.IconRequestInfo
import com.android.launcher3.pm.PackageInstallInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.ApiWrapper
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.Executors
import com.android.launcher3.util.PackageManagerHelper
import com.android.launcher3.util.SafeCloseable
import com.android.launcher3.util.SimpleBroadcastReceiver
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.allapps.AllAppDataModel
import com.taltato.launcher.ossupport.core.NothingOSCore

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Obtained through getInstance; close does nothing, so listeners are released only by unregister.
 */
class PrivateAppRepository(private val context: Context) : SafeCloseable {

    companion object {
        /**
         * Resolved through the Dagger component; as a JvmField var it can be reassigned from Java
         * as well as Kotlin.
         */
        @JvmField
        var instanceProvider = DaggerSingletonObject(
            QuickstepBaseAppComponent::getPrivateAppRepository
        )

        fun getInstance(context: Context): PrivateAppRepository {
            return instanceProvider[context]
        }
    }

    /**
     * Latest load request from scheduleAppsLoad. It runs at once if the core is ready, otherwise
     * from onInitSuccess, and loadAppsInBackground clears it.
     */
    private var pendingLoad: Runnable? = null
    /**
     * Marker put in msg.obj of forced refresh messages, so hasMessages(what, forceToken) can tell
     * whether the queued refresh is a forced one.
     */
    private val forceToken = Any()
    /**
     * Null until onInitSuccess; it is passed to privateAppStore.getApps, so loads before then pass
     * null.
     */
    private var nothingOSCore: NothingOSCore? = null
    private var userEventListener: SafeCloseable? = null

    private val userCache by lazy { UserCache.INSTANCE.get(context) }
    private val launcherApps by lazy {
        context.getSystemService(LauncherApps::class.java)
    }

    private val packageManagerHelper by lazy {
        PackageManagerHelper.INSTANCE.get(context)
    }
    private val iconCache: IconCache by lazy {
        LauncherAppState.getInstance(context).iconCache
    }
    /**
     * Source of the uid-to-package map of private apps (getApps), and of the appsProvider and
     * profileProvider used for saving packages and granting app ops.
     */
    private val privateAppStore = SystemPrivateAppState.getInstance(context)
    /**
     * Last snapshot of private apps keyed by uid. isPrivateApp reads it; syncInstalledPackages and
     * loadPrivateApps replace it, and putInstalledPackages merges into it.
     */
    private val installedPackages: SparseArray<String> = SparseArray<String>()
    /**
     * Kept sorted by sortAppsByTime and emitted by appsFlow as this same list object, so
     * collectors hold a reference that later changes in place.
     */
    private val privateApps = mutableListOf<AppInfo>()
    private val appsFlow = MutableSharedFlow<List<AppInfo>>(replay = 1)
    private val preInstalledApps = mutableListOf<AppInfo>()
    private val preInstalledFlow = MutableSharedFlow<List<AppInfo>>(replay = 1)
    /**
     * Carries the uid-to-package map of requested packages found by loadAppsInBackground.
     */
    private val newAppsFlow = MutableSharedFlow<SparseArray<String>>(replay = 1)

    private val database by lazy {
        LauncherAppState.getInstance(context).launcherDatabase.getPrivateAppDao()
    }

    /**
     * Seeds installedPackages at construction so isPrivateApp can answer before any refresh; the
     * core is still null here.
     */
    init {
        loadInstalledPackagesIfSystem()
    }

    private val initCallback =
        object : NothingOSCore.InitCallback {
            override fun onInitFail(retryCount: Int) {
                Logger.e(TAG, "nothingCore init failed!")
            }

            override fun onInitSuccess(core: NothingOSCore) {
                Logger.i(TAG, "nothingCore init success")
                // Stored before watching starts and before pendingLoad runs, so a load started
                // from here passes a non-null core to getApps.
                nothingOSCore = core
                nothingOSCore?.startWatchingMode(1004, null, opChangeListener)
                // run a load that was requested before the core was ready
                pendingLoad?.run()
            }
        }

    private val opChangeListener = object : AppOpsWatcher.OpChangeCallback {
        override fun onOpChanged(op: Int, packageName: String?) {
            FileLog.d(TAG, "onOpChanged op:$op packageName:$packageName")
            // Debounce: each op change cancels the pending refresh and re-arms it 200 ms later, so
            // a burst yields one refresh, forced if a forced one was pending.
            val forced = handler.hasMessages(MESSAGE_INITIALIZE_COMPONENTS, forceToken)
            handler.removeMessages(MESSAGE_INITIALIZE_COMPONENTS)
            // Example: changes at 0 ms and 100 ms leave one message, due at 300 ms; if a forced
            // message was queued, the new one keeps arg1 = 1 and forceToken.
            handler.sendMessageDelayed(
                handler.obtainMessage(MESSAGE_INITIALIZE_COMPONENTS, if (forced) 1 else 0, 0, if (forced) forceToken else null),
                200
            )
        }
    }

    /**
     * Only MESSAGE_INITIALIZE_COMPONENTS is handled. The handler only orders and replaces requests
     * on the main thread, while scheduleRefresh does the loading on MODEL_EXECUTOR.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_INITIALIZE_COMPONENTS -> {
                    // arg1 carries the force flag set by loadData and kept by the op-change
                    // debounce. Other senders leave it 0.
                    val force = msg.arg1 == 1
                    scheduleRefresh(force)
                }
            }
        }
    }
    /**
     * Its callback runs on UI_HELPER_EXECUTOR; register hooks it to ACTION_PACKAGE_REMOVED.
     */
    private val packageReceiver = SimpleBroadcastReceiver(
        context,
        Executors.UI_HELPER_EXECUTOR
    ) { intent -> onPackageRemoved(intent) }

    private fun registerUserListener() {
        userEventListener = userCache.addUserEventListener { userHandle, action ->
            onUserStateChanged(userHandle, action)
        }
    }

    /**
     * Events for any user other than the private one are only logged. On profile-available a
     * non-forced loadData runs; on removal the pre-installed list is emptied and published, all
     * private-app database rows are deleted on MODEL_EXECUTOR, and an immediate non-forced refresh
     * is queued.
     */
    private fun onUserStateChanged(userHandle: UserHandle, action: String?) {
        Logger.i(TAG, "onUsersChanged $userHandle $action")
        if (userCache.isPrivateUser(userHandle)) {
            when (action) {
                Intent.ACTION_PROFILE_AVAILABLE -> loadData()
                UserCache.ACTION_PROFILE_REMOVED -> {
                    preInstalledApps.clear()
                    preInstalledFlow.tryEmit(preInstalledApps)
                    Executors.MODEL_EXECUTOR.post { deleteAllPrivateItems() }
                    // Dropping queued messages first means a delayed or forced refresh is replaced
                    // by this immediate non-forced one.
                    handler.removeMessages(MESSAGE_INITIALIZE_COMPONENTS)
                    handler.sendEmptyMessage(MESSAGE_INITIALIZE_COMPONENTS)
                }
            }
        }
    }

    private fun deleteAllPrivateItems() {
        database.deleteAll()
    }

    private fun postLoadApps(packages: List<String>) {
        Executors.MODEL_EXECUTOR.post { loadAppsInBackground(packages) }
    }

    /**
     * Builds an AppInfo for each uid-to-package entry. With no userFilter it scans every profile
     * except the private one; titles and icons are then filled in one bulk icon-cache call, and
     * section names are computed from those titles. An empty map returns an empty list without
     * touching the icon cache.
     */
    private fun collectAppInfos(
        uidMappings: SparseArray<String>,
        userFilter: UserHandle? = null,
        checkUidMatch: Boolean = true
    ): List<AppInfo> {
        val resultList = mutableListOf<AppInfo>()
        if (uidMappings.size() == 0) return resultList
        val requestInfos = mutableListOf<IconRequestInfo<AppInfo>>()
        val alphaIndex = AlphabeticIndexCompat(LocaleList.getDefault())
        if (userFilter == null) {
            userCache.userProfiles.toMutableList().apply {
                removeAll { isPrivateUserHandle(it) }
                forEach {
                    addAppInfosForUser(uidMappings, it, resultList, requestInfos, checkUidMatch)
                }
            }
        } else {
            addAppInfosForUser(
                uidMappings,
                userFilter,
                resultList,
                requestInfos,
                checkUidMatch
            )
        }
        // Must run before the loop below, because sectionName is derived from the title this call
        // fills in.
        iconCache.getTitlesAndIconsInBulk(requestInfos)
        requestInfos.forEach { info ->
            val appInfo = info.itemInfo
            appInfo.sectionName = appInfo.title?.let {
                alphaIndex.computeSectionName(
                    it
                )
            }
        }
        return resultList
    }

    /**
     * Runs on MODEL_EXECUTOR. It splits the system's private packages into requested and
     * remaining, grants app ops for the requested entries, and emits them on newAppsFlow only
     * while private space is unlocked; a non-system user yields an empty map.
     */
    private fun loadAppsInBackground(packages: List<String>) {
        val spaceInfo = SparseArray<String>()
        syncInstalledPackages(packages, spaceInfo)
        updateIconCache(spaceInfo)
        // New apps are published only while private space is unlocked.
        if (!PrivateSpaceModel.getInstance(context).isPrivateSpaceLocked()) {
            newAppsFlow.tryEmit(spaceInfo)
        }
        // Cleared so that a later onInitSuccess does not run this finished load again.
        pendingLoad = null
    }

    /**
     * Handles only broadcasts that carry a package name and EXTRA_DATA_REMOVED = true, so a
     * removal that keeps app data, as in a package replacement, is ignored. Entries are matched by
     * package and by the broadcast's uid, and the user id for the database delete is derived from
     * that uid.
     */
    @Synchronized
    private fun onPackageRemoved(data: Intent) {
        val packageName = data.data?.schemeSpecificPart
        val uid = data.getIntExtra(Intent.EXTRA_UID, -1)
        val removed = data.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)
        if (packageName.isNullOrEmpty() || !removed) return

        Logger.i(TAG, "package uninstalled packageName:$packageName uid:$uid ")
        val targetList = mutableListOf<AppInfo>()
        privateApps.forEach { privateApp ->
            if (packageName == privateApp.targetPackage && uid == privateApp.uid) {
                targetList.add(privateApp)
            }
        }
        removeAppsAndNotify(targetList, packageName, UserHandle.getUserId(uid))
    }

    /**
     * Compares identifiers only and returns false when no private user exists.
     */
    private fun isPrivateUserHandle(user: UserHandle): Boolean {
        val currentUser = userCache.privateUser
        return currentUser != null && user.identifier == currentUser.identifier
    }

    /**
     * For each entry it takes the first launcher activity of that package in user, so a package
     * with several launcher activities adds one AppInfo. Entries with no matching activity are
     * skipped, and a null or empty activity list adds nothing.
     */
    private fun addAppInfosForUser(
        targetUidList: SparseArray<String>,
        user: UserHandle,
        resultList: MutableList<AppInfo>,
        requestInfos: MutableList<IconRequestInfo<AppInfo>>,
        checkUidMatch: Boolean
    ) {
        val apps = launcherApps?.getActivityList(null, user)
        if (apps.isNullOrEmpty()) return

        val size = targetUidList.size()
        for (i in 0 until size) {
            val targetUid = targetUidList.keyAt(i)
            val targetPackage = targetUidList.valueAt(i)
            val info = apps.firstOrNull { app ->
                !(checkUidMatch && app.applicationInfo.uid != targetUid || targetPackage != app.componentName.packageName)
            }
            val appUid = info?.applicationInfo?.uid
            Logger.d(TAG, "getAppInfo appUid:$appUid uid:$targetUid pkg:$targetPackage")
            if (info != null) {
                val appInfo = AppInfo(
                    info,
                    userCache.getUserInfo(user),
                    ApiWrapper.INSTANCE.get(context),
                    packageManagerHelper,
                    false
                )
                appInfo.isPrivateApp = true
                requestInfos.add(IconRequestInfo(appInfo, info, false))
                resultList.add(appInfo)
            }
        }
    }

    /**
     * Merges into the existing map; entries whose uid is absent from packageInfo are kept.
     */
    @Synchronized
    private fun putInstalledPackages(packageInfo: SparseArray<String>) {
        installedPackages.putAll(packageInfo)
    }

    /**
     * Apps with a null targetPackage are ignored. Otherwise a row keyed by package and user id is
     * inserted when installed and deleted when not.
     */
    fun updateAppStatus(appInfo: AppInfo, installed: Boolean) {
        val packageName = appInfo.targetPackage ?: return
        if (installed) {
            database.insert(
                PrivateAppInfo(
                    packageName = packageName,
                    user = appInfo.user.identifier
                )
            )
        } else {
            database.delete(packageName, appInfo.user.identifier)
        }
    }

    /**
     * Skips apps without a targetPackage, so the !! below cannot fail.
     */
    private fun updateDatabase(allApps: List<AppInfo>) =
        database.insertAll(
            allApps.filter { it.targetPackage != null }
                .map { PrivateAppInfo(packageName = it.targetPackage!!, user = it.user.identifier) }
        )

    /**
     * Returns the system entries that no app matches on both uid and package. Example: system
     * {10100:"a", 10101:"b"} with an app (10100, "a") gives {10101:"b"}.
     */
    private fun getPackagesNotIn(apps: List<AppInfo>, systemPackages: SparseArray<String>) = SparseArray<String>().apply {
        for (i in 0 until systemPackages.size()) {
            val key = systemPackages.keyAt(i)
            val value = systemPackages.valueAt(i)
            if (apps.firstOrNull { appInfo -> appInfo.uid == key && appInfo.targetPackage == value } == null) {
                put(key, value)
            }
        }
    }

    /**
     * Sorts by the database's modified time, oldest first. Apps without a row take the
     * comparator's creation time, so they sort after every row stamped earlier. The list is
     * refilled in place, so the object already held by appsFlow collectors stays the same.
     */
    private fun sortAppsByTime() {
        val infoMap = database.all
            .associateBy { dbInfo ->
                Pair<String?, Int>(dbInfo.packageName, dbInfo.user)
            }

        val sorted = privateApps.sortedWith(
            RecentAppComparator(
                infoMap
            )
        )
        privateApps.clear()
        if (privateApps is ArrayList) {
            (privateApps as ArrayList).ensureCapacity(sorted.size)
        }
        privateApps.addAll(sorted)
    }

    val preInstalledFlowInstance: SharedFlow<List<AppInfo>>
        get() = preInstalledFlow.asSharedFlow()
    val appsFlowInstance: SharedFlow<List<AppInfo>>
        get() = appsFlow.asSharedFlow()
    val newAppsFlowInstance: SharedFlow<SparseArray<String>>
        get() = newAppsFlow.asSharedFlow()

    private class RecentAppComparator(
        private val appInfoMap: Map<Pair<String?, Int>, PrivateAppInfo>
    ) :
        Comparator<AppInfo> {
        // Read once per comparator, so all apps without a row compare equal to each other for the
        // whole sort.
        private val now = System.currentTimeMillis()

        override fun compare(lhs: AppInfo, rhs: AppInfo): Int {
            val leftPackage = lhs.targetPackage
            val leftKey = appInfoMap[Pair(leftPackage, lhs.user.identifier)]
            val leftTime = leftKey?.modified ?: now
            val rightPackage = rhs.targetPackage
            val rightKey = appInfoMap[Pair(rightPackage, rhs.user.identifier)]
            val rightTime = rightKey?.modified ?: now
            return leftTime.compareTo(rightTime)
        }
    }

    /**
     * Splits the system map by whether each package was requested. Example: system {10100:"a",
     * 10101:"b"} with packages ["a"] puts {10100:"a"} in spaceInfo, saves {10101:"b"} and leaves
     * installedPackages holding only {10101:"b"}. A non-system user returns before spaceInfo is
     * touched.
     */
    @Synchronized
    private fun syncInstalledPackages(packages: List<String>, spaceInfo: SparseArray<String>) {
        if (!isSystemUser()) {
            Logger.d(TAG, "is not system user return")
            return
        }
        // packages that are not part of the requested list
        val remainingPackages = SparseArray<String>()
        val systemPackages = privateAppStore.getApps(nothingOSCore, context)
        for (i in 0 until systemPackages.size()) {
            val key = systemPackages.keyAt(i)
            val value = systemPackages.valueAt(i)
            if (packages.contains(value)) {
                spaceInfo.put(key, value)
            } else {
                remainingPackages.put(key, value)
            }
        }
        val dataHelper = privateAppStore.appsProvider
        dataHelper.updatePackages(packages)
        dataHelper.savePrivatePackages(dataHelper.context, remainingPackages)
        installedPackages.clear()
        installedPackages.putAll(remainingPackages)
    }

    /**
     * postAtFrontOfQueue lets the refresh run ahead of tasks already queued on MODEL_EXECUTOR.
     */
    private fun scheduleRefresh(force: Boolean) =
        Executors.MODEL_EXECUTOR.postAtFrontOfQueue { refreshAppsInBackground(force) }

    private fun refreshAppsInBackground(force: Boolean) {
        loadPrivateApps(force)
        appsFlow.tryEmit(privateApps)
    }

    /**
     * Reloads the whole pre-installed list only if some package is not already in it.
     */
    private fun maybeRefreshPreInstalled(packages: List<String>) {
        val shouldUpdate = packages.filter { pkg ->
            preInstalledApps.none { app -> app.targetPackage == pkg }
        }
        if (shouldUpdate.isNotEmpty()) {
            loadPreInstalledAppsIfNeeded()
        }
    }

    /**
     * Refreshes icons, then rebuilds AppInfos for targetUser by package alone. If any are found,
     * old entries with the same package and user are replaced, and the list is re-sorted and
     * emitted. If none are found, entries with any of these package names are removed whatever
     * their user, and nothing is emitted.
     */
    @Synchronized
    private fun handlePrivateAppUpdate(targetUser: UserHandle, packages: List<String>) {
        for (pkg in packages) {
            iconCache.updateIconsForPkg(pkg, targetUser)
        }
        val spaceInfo = SparseArray<String>()
        // Keys are just positions; with checkUidMatch false they are never compared with app uids.
        packages.forEachIndexed { index, pkg -> spaceInfo.put(index, pkg) }
        val newApps = collectAppInfos(spaceInfo, targetUser, checkUidMatch = false)
        for (it in newApps) {
            Logger.d(TAG, "handlePrivateAppUpdate newApp:${it.targetPackage} user$targetUser")
        }
        if (newApps.isNotEmpty()) {
            privateApps.removeAll { app ->
                val isMatch = newApps.firstOrNull { newApp ->
                    app.targetPackage == newApp.targetPackage &&
                            app.user.identifier == newApp.user.identifier
                } != null
                if (isMatch) {
                    Logger.d(TAG, "handlePrivateAppUpdate update:${app.targetPackage} $targetUser")
                }
                isMatch
            }
            privateApps.addAll(newApps)
            sortAppsByTime()
            appsFlow.tryEmit(privateApps)
        } else {
            privateApps.removeAll { app ->
                Logger.d(TAG, "handlePrivateAppUpdate app:${app.targetPackage} $targetUser")
                val shouldRemove =
                    packages.firstOrNull { pkg ->
                        app.targetPackage == pkg
                    } != null
                if (shouldRemove) {
                    Logger.d(TAG, "handlePrivateAppUpdate remove:${app.targetPackage}")
                }
                shouldRemove
            }
        }
    }

    /**
     * Calls profileProvider.grantAppOps for every uid and package in spaceInfo; the icon cache is
     * not touched here.
     */
    private fun updateIconCache(spaceInfo: SparseArray<String>) {
        for (i in 0 until spaceInfo.size()) {
            val uid = spaceInfo.keyAt(i)
            val packageName = spaceInfo.valueAt(i)
            privateAppStore.profileProvider.grantAppOps(uid, packageName)
        }
    }

    /**
     * An empty list returns before anything is queued, so no refresh happens. Icons, all-apps
     * status and the database row are removed on the LD helper, while a non-forced refresh is
     * queued at once on the handler. That refresh drops apps whose uid is no longer in the system
     * map.
     */
    private fun removeAppsAndNotify(apps: List<AppInfo>, packageName: String, userId: Int) {
        if (apps.isEmpty()) return
        ExecutorUtils.postToLdHelper {
            apps.forEach { app ->
                app.targetPackage?.let {
                    iconCache.removeIconsForPkg(it, app.user)
                }
            }
            AllAppDataModel.getInstance(context).deleteStatusAsync(apps)
            database.delete(packageName, userId)
        }
        handler.removeMessages(MESSAGE_INITIALIZE_COMPONENTS)
        handler.sendEmptyMessage(MESSAGE_INITIALIZE_COMPONENTS)
    }

    /**
     * Without a private user the list keeps its previous contents and nothing is emitted.
     */
    private fun loadPreInstalledAppsIfNeeded() {
        if (!userCache.isExistPrivateUser()) {
            Logger.w(TAG, "getPreInstalledApps private space is not created.")
            return
        }

        Executors.MODEL_EXECUTOR.post { fetchPreInstalledPackages() }
    }

    /**
     * Keeps the default packages that the system reports as pre-installed for the private user, in
     * default-list order, and looks them up in that user by package only. The flow gets
     * loadedApps, a separate list from preInstalledApps.
     */
    private fun fetchPreInstalledPackages() {
        val privateUser = userCache.privateUser
        val systemPackages = ApiWrapper.INSTANCE.get(context).getPreInstalledSystemPackages(privateUser)
        val defaultPackages = PrivateSpaceModel.getDefaultPackages()

        val filteredPackages = defaultPackages.filter { systemPackages.contains(it) }
        val spaceInfo = SparseArray<String>()
        filteredPackages.forEachIndexed { index, pkg -> spaceInfo.put(index, pkg) }
        Logger.d(TAG, "loadPreInstalledApps $spaceInfo")
        val loadedApps = collectAppInfos(spaceInfo, privateUser, checkUidMatch = false)
        preInstalledApps.clear()
        preInstalledApps.addAll(loadedApps)
        preInstalledFlow.tryEmit(loadedApps)
    }

    /**
     * Reconciles privateApps with the system map. Force empties both caches so every entry is
     * rebuilt; otherwise only entries missing from privateApps get new AppInfos. Added apps get
     * database rows, apps whose uid left the map are dropped, and the list is re-sorted. A
     * non-system user changes nothing.
     */
    @Synchronized
    private fun loadPrivateApps(force: Boolean) {
        if (isSystemUser()) {
            val systemPackages = privateAppStore.getApps(nothingOSCore, context)
            Logger.d(TAG, "loadPrivateApps apps:$systemPackages")
            if (force) {
                installedPackages.clear()
                privateApps.clear()
            }

            // Saves only when the snapshot's keys or values differ. After a forced clear, a
            // non-empty system map always differs, so it is saved.
            if (!installedPackages.contentEquals(systemPackages)) {
                privateAppStore.appsProvider.savePrivatePackages(context, systemPackages)
            }

            val addedApps = collectAppInfos(getPackagesNotIn(privateApps, systemPackages))
            for (app in addedApps) {
                Logger.d(TAG, "loadPrivateApps added:${app.targetPackage} ${app.uid}")
            }

            installedPackages.clear()
            for (i in 0 until systemPackages.size()) {
                val key = systemPackages.keyAt(i)
                val value = systemPackages.valueAt(i)
                installedPackages.put(key, value)
            }

            if (addedApps.isNotEmpty()) {
                privateApps.addAll(addedApps)
                updateDatabase(addedApps)
            }

            privateApps.removeAll { app ->
                val shouldRemove = !systemPackages.contains(app.uid)
                if (shouldRemove) {
                    Logger.d(TAG, "loadPrivateApps removed:${app.targetPackage} ${app.uid}")
                }
                shouldRemove
            }

            sortAppsByTime()
            for (app in privateApps) {
                app.isPrivateApp = true
            }
        } else {
            Logger.d(TAG, "is not system user return")
        }
    }

    /**
     * Same path as onPackageRemoved, but matches on the user identifier instead of the app uid.
     */
    @Synchronized
    fun removeAppsForPackage(packageName: String, user: UserHandle) {
        val targetList = mutableListOf<AppInfo>()
        privateApps.forEach { privateApp ->
            if (packageName == privateApp.targetPackage &&
                user.identifier == privateApp.user.identifier
            ) {
                targetList.add(privateApp)
            }
        }
        removeAppsAndNotify(targetList, packageName, user.identifier)
    }

    /**
     * Each call replaces any earlier pending request, so before the core is ready only the last
     * list is loaded.
     */
    fun scheduleAppsLoad(list: List<String>) {
        pendingLoad = Runnable {
            postLoadApps(list)
        }

        if (nothingOSCore != null) {
            pendingLoad?.run()
        }
    }

    /**
     * Returns null until the pre-installed list is loaded or when the package looked up from the
     * given context is not in it.
     */
    fun findPreInstalledApp(context: Context): AppInfo? {
        val targetPackage = PrivateSpaceModel.getOpenPhotosPackage(context)
        return preInstalledApps.firstOrNull { app ->
            targetPackage == app.targetPackage
        }
    }

    /**
     * Callbacks are added here; the core's op watch starts only in onInitSuccess.
     */
    fun register(core: NothingOSCore) {
        core.addInitCallback(initCallback)
        packageReceiver.registerPkgActions(null, Intent.ACTION_PACKAGE_REMOVED)
        registerUserListener()
    }

    fun unregister(core: NothingOSCore) {
        core.stopWatchingMode(opChangeListener)
        core.removeInitCallback(initCallback)
        packageReceiver.unregisterReceiverSafely()
        userEventListener?.close()
    }

    /**
     * Posts straight to MODEL_EXECUTOR, so removeMessages cannot cancel it or merge it with
     * handler refreshes.
     */
    fun forceRefresh() {
        scheduleRefresh(true)
    }

    /**
     * Updates matching apps of this user in place by component package, recomputes their section
     * names, and then queues a non-forced refresh so the list is emitted again.
     */
    @Synchronized
    fun updateIconsAndLabels(changedPackages: HashSet<String>, user: UserHandle) {
        var needUpdate = false
        val alphaIndex = AlphabeticIndexCompat(LocaleList.getDefault())
        privateApps.forEach {
            if (it.user == user) {
                val targetPackage = it.componentName?.packageName
                if (targetPackage != null && changedPackages.contains(targetPackage)) {
                    iconCache.updateTitleAndIcon(it)
                    it.title?.let { title ->
                        it.sectionName = alphaIndex.computeSectionName(title)
                    }
                    Logger.d(TAG, "updateIconsAndLabels app:${it.targetPackage}")
                    needUpdate = true
                }
            }
        }
        if (needUpdate) {
            scheduleRefresh(false)
        }
    }

    /**
     * Only operation 2 is handled; any other value returns packages unchanged. For the private
     * user, default packages may refresh the pre-installed list and an empty list is returned. For
     * other users, packages found in installedPackages are rebuilt through handlePrivateAppUpdate
     * and removed from the result.
     */
    fun handleUserPackagesChanged(
        operation: Int,
        user: UserHandle,
        packages: List<String>
    ): List<String> {
        if (operation == 2) {
            if (userCache.isPrivateUser(user)) {
                val preInstalledCandidates = packages.filter { pkg ->
                    PrivateSpaceModel.getDefaultPackages().contains(pkg)
                }
                if (preInstalledCandidates.isNotEmpty()) {
                    maybeRefreshPreInstalled(preInstalledCandidates)
                }
                return emptyList()
            } else {
                val privateCandidates = packages.filter { pkg ->
                    isPrivateApp(pkg, user, checkInstalledPackages = true)
                }
                if (privateCandidates.isNotEmpty()) {
                    handlePrivateAppUpdate(user, privateCandidates)
                }
                // Here user is not the private one, so the flag makes no difference and exactly
                // privateCandidates is dropped.
                return packages.filterNot { pkg ->
                    isPrivateApp(pkg, user, checkInstalledPackages = false)
                }
            }
        }
        return packages
    }

    /**
     * Merges into installedPackages rather than replacing it.
     */
    fun loadInstalledPackagesIfSystem() {
        if (isSystemUser()) {
            putInstalledPackages(privateAppStore.getApps(nothingOSCore, context))
        }
    }

    /**
     * For entries with this package and user, only states 0 to 3 update progress and are returned;
     * any other state yields an empty list. If a matched entry had state 3 or 0,
     * handlePrivateAppUpdate runs once after the loop, which changes privateApps only once
     * iteration is done.
     */
    @Synchronized
    fun updateInstallInfo(info: PackageInstallInfo) : MutableList<AppInfo> {
        var foundInLoadingApp = false
        val resultApps = mutableListOf<AppInfo>()

        val targetUser = info.user
        val appsSize = privateApps.size
        for (index in 0 until appsSize) {
            val app = privateApps[index]
            val component = app.targetComponent
            val userMatch = app.user == targetUser
            if (component.packageName == info.packageName && userMatch) {
                val state = info.state
                if (state == 2 ||
                    state == 1 ||
                    state == 3 ||
                    state == 0
                ) {
                    Logger.d(TAG, "updateInstallInfo ${info.packageName} state:$state")
                    app.setProgressLevel(info)
                    resultApps.add(app)
                    if (info.state == 3 ||
                        info.state == 0
                    ) {
                        foundInLoadingApp = true
                    }
                }
            }
        }
        if (foundInLoadingApp) {
            val changedPackages = listOf(info.packageName)
            handlePrivateAppUpdate(targetUser, changedPackages)
        }

        return resultApps
    }

    /**
     * Null package gives false. For the private user without checkInstalledPackages, every package
     * counts. A work profile needs an installedPackages entry with that package under a reserved
     * uid, and the main user needs one under a non-reserved uid. Other users give false.
     */
    @Synchronized
    fun isPrivateApp(packageName: String?, user: UserHandle, checkInstalledPackages: Boolean = false): Boolean {
        val packageName = packageName ?: return false
        var isPrivate = false
        if (userCache.isPrivateUser(user) && !checkInstalledPackages) {
            isPrivate = true
        } else if (WorkBadgeProvider.isWorkProfile(user)) {
            val size = installedPackages.size()
            for (index in 0 until size) {
                val appUid = installedPackages.keyAt(index)
                isPrivate = isReservedUid(appUid) && installedPackages[appUid] == packageName
                if (isPrivate) break
            }
        } else if (userCache.isMainUser(user)) {
            val size = installedPackages.size()
            for (index in 0 until size) {
                val appUid = installedPackages.keyAt(index)
                isPrivate = !isReservedUid(appUid) && installedPackages[appUid] == packageName
                if (isPrivate) break
            }
        }
        return isPrivate
    }

    fun isSystemUser(): Boolean {
        return Process.myUserHandle().isSystem
    }

    /**
     * Pre-installed apps load when the list is empty or on forceReload. The refresh message
     * replaces any queued one and is sent without delay; arg1 and forceToken mark it as forced so
     * the op-change debounce keeps it forced.
     */
    fun loadData(forceReload: Boolean = false) {
        Logger.d(TAG, "loadData force:$forceReload")
        if (preInstalledApps.isEmpty() || forceReload) {
            loadPreInstalledAppsIfNeeded()
        }
        val msg = handler.obtainMessage(MESSAGE_INITIALIZE_COMPONENTS)
        msg.arg1 = if (forceReload) 1 else 0
        msg.obj = if (forceReload) forceToken else null
        handler.removeMessages(MESSAGE_INITIALIZE_COMPONENTS)
        handler.sendMessage(msg)
    }

    /**
     * Empty; listeners are released by unregister.
     */
    override fun close() {
    }
}

/**
 * The only message what handled by handler.
 */
private const val MESSAGE_INITIALIZE_COMPONENTS = 10
private const val TAG = "PrivateAppRepository"
