package com.taltato.launcher.allapps

import android.content.Context
import android.os.UserHandle
import app.binder.Logger
import app.categoryorder.AppEventTracker
import app.status.AppStatusInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.Executors
import com.android.launcher3.util.MainThreadInitializedObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The drawer's stored app data: the app_status rows (pinned, hidden, category, usage) of the apps.
 */
class AllAppDataModel private constructor(private val context: Context) {

    private val appStatusDao by lazy { LauncherAppState.getInstance(context).launcherDatabase.getAppStatusDao() }

    /**
     * Drops the stored status rows of the apps (matched by launch intent and user) on the model
     * thread.
     */
    fun deleteStatusAsync(apps: List<AppInfo>) {
        val rows = apps.map { AppStatusInfo.create(context, it) }
        Executors.MODEL_EXECUTOR.post {
            Logger.info(TAG, "deleteStatusAsync size:${rows.size}")
            appStatusDao.delete(*rows.toTypedArray())
        }
    }

    /** Stores the app's status row (pinned, hidden, category) on the model thread, adding it when new. */
    fun updateStatusInfoAsync(info: AppStatusInfo) {
        Executors.MODEL_EXECUTOR.post {
            if (appStatusDao.update(info) == 0) appStatusDao.insert(info)
        }
    }

    /** Stores these status rows on the model thread, adding those that are new. */
    fun updateStatusInfosAsync(infos: List<AppStatusInfo>) {
        infos.forEach { updateStatusInfoAsync(it) }
    }

    private fun loadedApps(): List<AppInfo> =
        ArrayList(LauncherAppState.getInstance(context).model.mBgAllAppsList.data)

    /** The status of the app this item opens (its component and user), or null when no loaded app matches. */
    fun getStatusInfo(info: ItemInfo): AppStatusInfo? {
        val key = info.getComponentKey() ?: return null
        return loadedApps().firstOrNull { it.componentKey == key }?.mStatusInfo
    }

    /** The statuses of the loaded apps of this package and user. */
    fun getStatusInfos(packageName: String, user: UserHandle): List<AppStatusInfo> =
        loadedApps().filter { it.componentName?.packageName == packageName && it.user == user }
            .map { it.mStatusInfo }

    /** The status rows of the drawer's apps by app, which the usage tracker counts into. */
    val eventData: MutableMap<ComponentKey, AppStatusInfo> = ConcurrentHashMap()

    /** Counts the apps' launches and use time into their status rows and keeps the category order. */
    val categoryInfoProvider: AppEventTracker by lazy { AppEventTracker(context, appStatusDao, eventData).apply { init() } }

    /**
     * The loaded apps' stored statuses are read back: the usage tracker (started with the first)
     * counts into these, and the apps never categorised get their category.
     */
    fun onStatusSynced() {
        val apps = loadedApps()
        val known = HashSet(eventData.keys)
        eventData.keys.retainAll(apps.map { it.componentKey }.toSet())
        apps.forEach { eventData[it.componentKey] = it.mStatusInfo }
        // Apps that were not there at the last read were installed since: their install time counts.
        val installed = apps.map { it.componentKey }.filter { it !in known }
        if (known.isNotEmpty() && installed.isNotEmpty()) categoryInfoProvider.onNewAppsInstalled(installed)
        categoryInfoProvider
        CategoryManager.getInstance(context).updateCategories()
    }

    /** Drops these status rows on the model thread. */
    fun removeStatusInfos(vararg infos: AppStatusInfo) {
        Executors.MODEL_EXECUTOR.post { appStatusDao.delete(*infos) }
    }

    /**
     * Stores each status row under the app it now belongs to (its launch intent and user), on
     * the model thread.
     */
    fun putStatusInfos(vararg entries: Pair<ComponentKey, AppStatusInfo>) {
        val rows = entries.map { (key, info) ->
            info.intentUriString = AppInfo.makeLaunchIntent(key.componentName).toUri(0)
            info.profileId = UserCache.INSTANCE.get(context).getSerialNumberForUser(key.user)
            info
        }
        Executors.MODEL_EXECUTOR.post { appStatusDao.insert(*rows.toTypedArray()) }
    }

    companion object {
        private const val TAG = "AllAppDataModel"

        private val INSTANCE = MainThreadInitializedObject { AllAppDataModel(it) }

        @JvmStatic
        fun getInstance(context: Context): AllAppDataModel = INSTANCE.get(context)
    }
}
