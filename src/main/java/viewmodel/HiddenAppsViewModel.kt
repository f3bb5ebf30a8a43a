package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.status.AppStatusViewModel
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.data.AppInfo
import com.taltato.launcher.hiddenapps.HiddenAppManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * The edit screen's apps: every app of the model with its stored status, and the hidden ones.
 * Choosing hidden apps stores the type of each app whose hidden state changed.
 */
class HiddenAppsViewModel : ViewModel() {

    private val appStatus = AppStatusViewModel()
    private lateinit var appContext: Context
    private var allApps: Array<AppInfo> = emptyArray()

    /** Loads the model's apps into this view model (once per screen). */
    fun initialize(context: Context) {
        if (::appContext.isInitialized) return
        appContext = context.applicationContext
        appStatus.registerModelCallbacks(appContext)
    }

    /** All apps, paired with the hidden ones, each time the apps or their status change. */
    fun getAllAppsWithHiddenApps(): Flow<Pair<Array<AppInfo>, Array<AppInfo>>> =
        appStatus.observeAppStatus().onEach { allApps = it.first }

    /**
     * Hides exactly these apps: an app whose hidden state differs gets its status switched. As
     * HiddenAppManager switches and matches whole packages, a chosen app hides its package.
     */
    fun setHiddenApps(hiddenApps: List<AppInfo>) {
        for (app in allApps) {
            val hide = hiddenApps.any { it.targetPackage == app.targetPackage && it.user == app.user }
            if (app.isHiddenApp() != hide) {
                HiddenAppManager.saveStatus(appContext, app)
            }
        }
    }

    override fun onCleared() {
        if (::appContext.isInitialized) LauncherAppState.getInstance(appContext).model.removeCallbacks(appStatus)
    }
}
