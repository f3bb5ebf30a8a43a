/*
 * Holds private-space state for the launcher: the loaded app list, the lazily fetched UserCache,
 * and the NothingOSCore handle once its init succeeds. attach must run before detach; it registers
 * the core init callback, the auto-lock settings listener and a user event listener, then
 * refreshes quiet mode through the controller's launchHelper, while detach removes them and clears
 * core. Private-app questions go to PrivateAppRepository, and the companion handles picker results
 * for file import and export, database reset and default package lookups.
 */
package com.taltato.launcher.privatespace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.UserHandle
import android.provider.Settings
import app.binder.ExecutorUtils
import app.binder.Logger
import app.privatespace3.SystemPrivateAppState
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.Executors
import com.android.launcher3.util.SafeCloseable
import com.android.launcher3.util.SettingsCache
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.ossupport.core.NothingOSCore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

class PrivateSpaceModel(val context: Context) : SafeCloseable {

    private val apps = CopyOnWriteArrayList<AppInfo>()
    private val userCache by lazy {
        createUserCache()
    }
    val repository: SystemPrivateAppState = SystemPrivateAppState.get(context)
    /**
     * Null until onInitSuccess runs and again after detach; every core-based check then falls back
     * to false.
     */
    var core: NothingOSCore? = null
        private set
    /**
     * Handle for the user event listener registered in attach; closed in detach.
     */
    private var closeable: SafeCloseable? = null

    /**
     * Forwards app lists to the repository's load queue; it does not change the apps list, which
     * only setApps fills.
     */
    val appsUpdater = Consumer<List<AppInfo>> {
        pushApps(it)
    }

    private val initCallback = object : NothingOSCore.InitCallback{
        override fun onInitFail(errorCode: Int) {
            Logger.error("PrivateSpaceModel","nothingCore init failed!")
        }

        // Stores the core first, so isPrivateSpaceSupported and the separate-challenge check start
        // answering from it, then re-reads quiet mode now that the core is available.
        override fun onInitSuccess(core: NothingOSCore) {
            Logger.info("PrivateSpaceModel","nothingCore init success")
            val model = this@PrivateSpaceModel
            model.core = core
            PrivateSpaceController.get(model.context).launchHelper.refreshQuietMode(model.userCache, model.context)
        }
    }

    private val autoLockListener = SettingsCache.OnChangeListener {
        onAutoLockChanged(it)
    }

    /**
     * The answer is not returned synchronously; it arrives later on the main executor after an
     * IO-thread lookup.
     */
    fun checkSeparateProfile(callback: Consumer<Boolean>) {
        ExecutorUtils.executeIo {
            notifySeparateProfileChallenge(callback)
        }
    }

    fun attach(nothingCore: NothingOSCore) {
        nothingCore.addInitCallback(initCallback)
        SettingsCache.INSTANCE.get(context).register(SettingsCache.PRIVATE_SPACE_LEAVING_AUTO_LOCKED_URI, autoLockListener)
        // The lock follows the private profile's quiet mode, read now and on each profile event.
        val refresh = { PrivateSpaceController.get(context).launchHelper.refreshQuietMode(userCache, context) }
        // The listener ignores the event details and just refreshes; its closeable is kept so
        // detach can unregister it.
        closeable = userCache.addUserEventListener { _, _ -> refresh() }
        refresh()
    }

    fun detach(nothingCore: NothingOSCore) {
        nothingCore.removeInitCallback(initCallback)
        closeable?.close()
        SettingsCache.INSTANCE.get(context).unregister(SettingsCache.PRIVATE_SPACE_LEAVING_AUTO_LOCKED_URI, autoLockListener)
        this.core = null
    }

    /**
     * Replaces the whole list; an empty input leaves it empty.
     */
    fun setApps(apps: List<AppInfo>) {
        this.apps.clear()
        this.apps.addAll(apps)
    }

    override fun close() {
        Logger.debug("PrivateSpaceModel", "close")
    }


    // True when the package is neither private nor among the loaded apps for that user.
    @Synchronized
    fun containsApp(targetPackage: String?, userHandle: UserHandle): Boolean {
        // Example: a package the repository reports as private gives false at once; otherwise the
        // result is true only if no loaded AppInfo matches both package and user.
        return !isPrivatePackage(targetPackage, userHandle) && (apps.firstOrNull {
            it.targetPackage == targetPackage && it.user == userHandle
        }) == null
    }

    fun isPrivateItem(item: ItemInfo): Boolean {
        return isPrivatePackage(item.targetPackage, item.user)
    }

    @Synchronized
    fun isPrivatePackage(targetPackage: String?, userHandle: UserHandle): Boolean {
        return PrivateAppRepository.getInstance(context).isPrivateApp(targetPackage, userHandle)
    }

    fun isPrivateUserExist(): Boolean = userCache.isExistPrivateUser()

    fun isPrivateSpaceLocked(): Boolean {
        return PrivateSpaceController.get(context).launchHelper.isLocked
    }

    fun isPrivateSpaceSupported(): Boolean {
        return core?.isSupportPrivateSpace() ?: false
    }

    private fun pushApps(appList: List<AppInfo>) {
        // Null target packages are dropped, so only named packages are scheduled.
        PrivateAppRepository.getInstance(context).scheduleAppsLoad(appList.mapNotNull { it.targetPackage })
    }

    private fun notifySeparateProfileChallenge(callback: Consumer<Boolean>) {
        // With no private user nothing is posted, so the callback is never called; with a user but
        // no core the answer is false.
        userCache.privateUser?.let {
            val challenge = core?.isSeparateProfileChallengeEnabled(it.identifier) ?: false
            Executors.MAIN_EXECUTOR.execute {
                callback.accept(challenge)
            }
        }
    }

    private fun createUserCache() = UserCache.INSTANCE.get(context)

    private fun onAutoLockChanged(isEnabled: Boolean) {
        Logger.info("PrivateSpaceModel", "auto leaving lock switch changed isEnabled:$isEnabled")
    }

    companion object ModelLocator {
        const val CODE_CHOOSE_FILES = 200
        const val CODE_CHOOSE_FOLDER = 201

        private val requestCodes = intArrayOf(1004)

        fun getRequestCodes() = requestCodes

        private val defaultPackages = arrayOf(
            "com.taltato.camera",
            "com.google.android.apps.nbu.files",
            "com.google.android.apps.photos",
            "com.taltato.gallery",
            "com.android.chrome"
        )

        fun getDefaultPackages() = defaultPackages

        var singleton =
            DaggerSingletonObject(QuickstepBaseAppComponent::getPrivateSpaceModel)

        fun get(context: Context) = singleton.get(context)
        fun getInstance(context: Context) = get(context)
        val locator get() = this
        fun reset(context: Context) {
            resetDatabase(context)
        }

        // Collects the picked URIs and imports or exports them depending on the request.
        private fun handleTransfer(context: Context, requestCode: Int, intent: Intent) {
            // Clip items come first, then intent.data, so both multi-select and single-pick
            // results are collected; items without a URI are skipped.
            val uriList = arrayListOf<Uri>()
            intent.clipData?.let {
                if(it.itemCount > 0) {
                    for(i in 0 until it.itemCount) {
                        it.getItemAt(i).uri?.apply {
                            uriList.add(this)
                        }
                    }
                }
            }
            intent.data?.let {
                uriList.add(it)
            }
            // Any other request code collects URIs but transfers nothing.
            when(requestCode) {
                CODE_CHOOSE_FILES -> {
                    Logger.info("PrivateSpaceModel", "importFiles size::"+uriList.size)
                    SystemPrivateAppState.get(context).profileProvider.importFilesToPrivate(uriList)
                }
                CODE_CHOOSE_FOLDER -> {
                    Logger.info("PrivateSpaceModel", "exportFiles size::"+uriList.size)
                    SystemPrivateAppState.get(context).profileProvider.exportFilesToMain(uriList)
                }
            }
        }

        /**
         * Two nulls count as the same and one null as different; otherwise both uid and
         * targetPackage must match.
         */
        fun isSameApp(a1: AppInfo?, a2: AppInfo?): Boolean {
            if (a1 == null && a2 == null) {
                return true
            }
            if (a1 == null || a2 == null) {
                return false
            }
            return a1.uid == a2.uid && a1.targetPackage == a2.targetPackage
        }

        /**
         * Reads the cached auto-lock setting, with 0 as the fallback when it is unset.
         */
        fun isAutoLockEnabled(context: Context) = SettingsCache.INSTANCE.get(context).getValue(SettingsCache.PRIVATE_SPACE_LEAVING_AUTO_LOCKED_URI, 0)


        /**
         * Exceptions are logged, not rethrown, so a failed reset leaves the caller running.
         */
        fun resetDatabase(context: Context) {
            try {
                val db = LauncherAppState.getInstance(context).launcherDatabase
                db.getPrivateAppDao().deleteAll()
            }catch (e: Exception) {
                Logger.info("PrivateSpaceModel", "resetPrivateAppDB exception:" + e.message)
            }
        }

        /**
         * Example: CODE_CHOOSE_FILES with RESULT_CANCELED returns true but transfers nothing; a
         * request code outside the two picker codes returns false.
         */
        fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            when(requestCode) {
                CODE_CHOOSE_FILES, CODE_CHOOSE_FOLDER -> {
                    if(resultCode == Activity.RESULT_OK && data != null) {
                        handleTransfer(context, requestCode, data)
                    }
                    return true
                }
            }
            return false
        }

        fun getOpenPhotosPackage(context: Context): String {
            // Starts at 0, so a failed settings read falls back to the Photos package.
            var type = 0
            try {
                // Falls back to user 0 when no private user is cached.
                type = Settings.System.getIntForUser(
                    context.contentResolver,
                    "nt_private_space_default_gallery",
                    0,
                    UserCache.INSTANCE.get(context).privateUser?.identifier ?: 0
                )
            } catch (e: Exception) {
                Logger.error("PrivateSpaceModel", "get open photos app fail, ${e.message}")
            }
            // Only a stored value of 1 selects the gallery package; 0, 2 or any other value
            // selects Photos.
            return if(type == 0 || type != 1) "com.google.android.apps.photos" else "com.taltato.gallery"
        }
    }
}
