/*
 * Gathers the launcher's private-space pieces behind one injected object: a search provider, a
 * feature state built from the system private-app state and PrivateSpaceModel, a delegate over
 * that model, and a PrivateAppSpaceState for launch and lock checks. Most methods forward to
 * PrivateSpaceModel's companion, PrivateAppRepository or launchHelper. PrivateSpaceModel calls
 * back through the locator to use launchHelper for quiet-mode refresh and lock status.
 */
package com.taltato.launcher.privatespace

import android.content.Context
import android.content.Intent
import android.os.UserHandle
import app.privatespace2.PrivateAppSpaceState
import app.privatespace2.PrivateSpaceDelegate
import app.privatespace3.SystemPrivateAppState
import appinfo.PrivateSpaceSearchProvider
import appinfo.AppInfoResolver as SearchProvider
import com.android.launcher3.Launcher
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.SafeCloseable
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.privatespace.viewmodel.BaseViewModel
import com.taltato.launcher.privatespace.viewmodel.PrivateSpaceViewModel
import feature.PrivateSpaceFeature
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class PrivateSpaceController @Inject constructor(context: Context) : SafeCloseable {
    val store: SearchProvider = PrivateSpaceSearchProvider()
    private val state = PrivateSpaceFeature(
        appContext = context,
        privateAppSpaceState =  SystemPrivateAppState.get(context),
        privateSpaceModel = PrivateSpaceModel.get(context),
    )
    val modelHolder = PrivateSpaceDelegate(PrivateSpaceModel.get(context))
    val launchHelper = PrivateAppSpaceState(context)

    fun isEnabled() = state.isEnabled()

    fun createViewModel(scope: CoroutineScope): BaseViewModel = PrivateSpaceViewModel(scope)

    override fun close() {
    }
    /**
     * Returns true only for the file and folder picker request codes, which are consumed whether
     * or not the pick succeeded; any other code yields false.
     */
    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return PrivateSpaceModel.handleActivityResult(context, requestCode, resultCode, data)
    }

    fun queryPackages(action: Int, target: UserHandle, packages: List<String>): List<String> {
        // Resolves the repository from the application context, not from a caller's context.
        return PrivateAppRepository.getInstance(BaseApplication.getAppContext()).handleUserPackagesChanged(action, target, packages)
    }

    fun isAutoLockEnabled(context: Context): Boolean {
        return PrivateSpaceModel.isAutoLockEnabled(context)
    }

    fun bindLauncher(launcher: Launcher): Boolean {
        return launchHelper.shouldShowPrivateApps(launcher)
    }

    /**
     * All three accessors resolve to the same Dagger-backed singleton, so every caller shares one
     * controller.
     */
    companion object ControllerLocator {
        private val controllerSingleton =
            DaggerSingletonObject(QuickstepBaseAppComponent::getPrivateSpaceController)

        fun getInstance(context: Context) = get(context)

        fun get(context: Context) = getSingleton().get(context)

        fun getSingletonHolder() = controllerSingleton

        fun getSingleton() = getSingletonHolder()

    }
}
