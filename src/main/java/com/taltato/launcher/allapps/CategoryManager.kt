package com.taltato.launcher.allapps

import allapps.category.CategoryBatchLoader
import android.content.Context
import app.binder.Logger
import app.status.AppStatusInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.util.MainThreadInitializedObject
import com.taltato.launcher.allapps.net.PackageMetaInfo
import java.util.function.BiConsumer
import kotlinx.coroutines.runBlocking

/**
 * The drawer's app categories from the category server: the online config's category version
 * and refresh period reach it through its listeners, the periodic CategoryRefreshWork and the
 * model's CategoryNetUpdateTask ask it to categorise apps. A failed or malformed reply leaves the
 * apps' categories as they were.
 */
class CategoryManager private constructor(private val context: Context) {

    private val batchLoader = CategoryBatchLoader()
    private val refreshManager = CategoryRefreshManager(context)

    /** A higher category version online: apps categorised under an older one are fetched again. */
    fun getCategoryVersionListener(): BiConsumer<Int, Int> = BiConsumer { newVersion, oldVersion ->
        Logger.info(TAG, "Online category version $oldVersion -> $newVersion")
        LauncherPrefs.get(context).put(LauncherPrefs.ONLINE_CATEGORY_VERSION, newVersion)
        enqueueUpdate(true)
    }

    fun getPeriodChangedListener(): BiConsumer<Int, Int> = BiConsumer { newPeriod, oldPeriod ->
        refreshManager.updatePeriod(newPeriod, oldPeriod)
    }

    /** Whether the server answered the last fetch (a periodic refresh it did not answer is retried). */
    @Volatile var lastFetchAnswered = true
        private set

    /**
     * The refresh, periodic and once the drawer's stored statuses are read: refetch what an older
     * version categorised, else fetch the apps never categorised; then plan the next run.
     */
    fun updateCategories() {
        lastFetchAnswered = true
        val prefs = LauncherPrefs.get(context)
        enqueueUpdate(prefs.get(LauncherPrefs.CURRENT_CATEGORY_VERSION) <
                prefs.get(LauncherPrefs.ONLINE_CATEGORY_VERSION))
        refreshManager.enqueueRefreshWork()
    }

    private fun enqueueUpdate(isRead: Boolean) {
        LauncherAppState.getInstance(context).model.enqueueModelUpdateTask(CategoryNetUpdateTask(isRead))
    }

    /** Apps never categorised (version -1) get their category from the server. */
    fun fetchAppCategories(apps: List<AppInfo>) {
        refreshAppCategories(apps, false)
    }

    /**
     * Asks the server for the apps' categories and puts them on the apps' status. With [force]
     * the server's answer replaces the category whatever its version, otherwise only a newer
     * version does. Returns false when the server gave no answer (nothing is changed then).
     */
    fun refreshAppCategories(apps: List<AppInfo>, force: Boolean): Boolean {
        val request = apps.mapNotNull { app ->
            app.targetPackage?.let { PackageMetaInfo(it, app.title?.toString()) }
        }.distinctBy { it.packageName }
        if (request.isEmpty()) return true
        val categories = runBlocking { batchLoader.batchRequestNetCategory(request) }
        lastFetchAnswered = categories.isNotEmpty()
        if (categories.isEmpty()) {
            Logger.warn(TAG, "No categories for ${request.size} apps, the stored ones stay.")
            return false
        }
        val changed = ArrayList<AppStatusInfo>()
        for (app in apps) {
            val entity = categories[app.targetPackage] ?: continue
            val status = app.mStatusInfo
            if (force || entity.version > status.categoryVersion) {
                status.category = entity.category ?: "others"
                status.categoryVersion = entity.version
                status.categorySource = "server"
                changed += status
            }
        }
        if (changed.isEmpty()) return true
        // Stored, so that the next start reads them back.
        AllAppDataModel.getInstance(context).updateStatusInfosAsync(changed)
        LauncherAppState.getInstance(context).model.bindApps()
        Logger.info(TAG, "Categories updated for ${categories.size} apps.")
        return true
    }

    companion object {
        private const val TAG = "CategoryManager"

        private val INSTANCE = MainThreadInitializedObject<CategoryManager> { CategoryManager(it) }

        @JvmStatic
        fun getInstance(context: Context): CategoryManager = INSTANCE.get(context)
    }
}
