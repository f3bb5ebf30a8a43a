/*
 * Holds private space state behind a shared instance supplied by the Dagger component, and
 * forwards each question to a helper. Feature checks go to a PrivateSpaceFeature built with the
 * context. Hidden-package lookups and lists go to two data providers. Locking and unlocking go to
 * a PrivateProfileManager that is built only on first use. Closing runs whatever close actions are
 * registered and then discards the list.
 */
package app.privatespace3

import android.content.Context
import android.content.Intent
import android.os.UserManager
import android.util.SparseArray

import com.android.launcher3.allapps.PrivateProfileManager
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.RunnableList
import com.android.launcher3.util.SafeCloseable
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.ossupport.core.NothingOSCore
import com.taltato.launcher.privatespace.edit.PrivateAppDataHelper
import com.taltato.launcher.privatespace.edit.PrivateAppRemoteHelper

import app.binder.Logger

class SystemPrivateAppState(
    private val context: Context,
) : SafeCloseable {

    companion object {
        private val instance =
            DaggerSingletonObject(QuickstepBaseAppComponent::getSystemPrivateAppState)

        /**
         * get is an alias for getInstance; both resolve through the Dagger singleton holder.
         */
        fun getInstance(context: Context): SystemPrivateAppState {
           return SystemPrivateAppState.instance.get(context)
        }

        fun get(context: Context) = getInstance(context)
    }

    private val closeActions = RunnableList()
    private val visibilityChecker by lazy { PrivateSpaceVisibilityChecker() }
    private var privateAppFeature: PrivateSpaceFeature = PrivateSpaceFeature(context)
    private val TAG = "SystemPrivateAppState"

    var appsProvider = PrivateAppDataHelper(context)
        private set
    var profileProvider = PrivateAppRemoteHelper(context)
        private set

    /**
     * Lazy, so the UserManager lookup and manager construction happen on the first lock or unlock
     * call, not when this state is created.
     */
    private val profileManager: PrivateProfileManager by lazy {
        createProfileManager()
    }

    private fun createProfileManager(): PrivateProfileManager {
        val userManager = context.getSystemService(UserManager::class.java)
        val profileManager =
            PrivateProfileManager(userManager, StatsLogManager.newInstance(context), UserCache.INSTANCE.get(context))
        return profileManager
    }

    fun isPrivateFeatureEnabled(): Boolean {
        return privateAppFeature.isPrivateSpaceEnabled()
    }

    /**
     * Membership is checked only against the settings-backed provider, whichever source getApps
     * would use.
     */
    fun isPackageHidden(pkgName: String?): Boolean {
        val pkgHidden = appsProvider.containsPackage(pkgName)
        return pkgHidden
    }

    /**
     * A null core selects the settings-backed list, and any core selects the ops package list from
     * the remote helper. A null result from either becomes an empty SparseArray, so callers never
     * receive null.
     */
    fun getApps(core: NothingOSCore?, context: Context): SparseArray<String> {
        val appsHidden: SparseArray<String>? = if (core == null) {
            Logger.info(TAG, "getApps from settings")
            appsProvider.loadPrivatePackages(context)
        } else {
            profileProvider.getOpsPackages(context)
        }

        Logger.debug(TAG, "getApps pkgs:" + appsHidden)

        return if (appsHidden == null) {
            SparseArray<String>()
        } else {
            appsHidden
        }
    }

    fun isFeatureEnabled(): Boolean {
        return privateAppFeature.isFeatureEnabled()
    }

    fun isHiddenWhenLocked(context: Context): Boolean {
        return visibilityChecker.isHiddenWhenLocked(context)
    }

    fun lockPrivateProfile() {
        profileManager.lock()
    }

    fun unlockPrivateProfile(successIntent: Intent?) {
        profileManager.unLock(successIntent)
    }

    /**
     * Runs the registered actions and destroys the list.
     */
    override fun close() {
        closeActions.executeAllAndDestroy()
    }
}
