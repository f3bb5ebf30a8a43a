/*
 * Connects remote feature switches to the local switch store. A binder callback is registered with
 * the search UI proxy under "FEATURE_SWITCH". Each result Bundle it receives is passed to
 * engineSwitch.restoreState, and a change to the "FEATURE_ES" status is only logged. The same
 * callback object is used for register and unregister, so unregistering can match it.
 * featureFlagsFlow exposes the search-enabled state from AppDataManager.
 */
package app.search

import android.content.Context
import android.os.Bundle
import app.binder.Logger
import app.search.drawer.SearchUIProxy
import com.taltato.launcher.search.es.AppDataManager
import search2.SearchHandler
import privaro.ClientCallback

class RemoteFlagRepositoryImpl(
    private val appContext: Context,
    private val engineSwitch: SearchHandler
) : FlagRepository {

    private val featureCallback = object : ClientCallback.Stub() {
        override fun onStatusChanged(status: String, flag: Boolean) {
            if (status == "FEATURE_ES") {
                Logger.info(TAG, "onStateChanged: $flag")
            }
        }
        override fun onResult(result: Bundle) {
            engineSwitch.restoreState(result)
        }
    }

    override fun unregisterEsStateCallback() {
        Logger.e(TAG, "unregisterESStateCallback")
        SearchUIProxy.SEARCH_UI_PROXY.get(appContext).unregisterCallback("FEATURE_SWITCH", featureCallback)
    }

    override fun registerEsStateCallback() {
        Logger.e(TAG, "registerESStateCallback")
        SearchUIProxy.SEARCH_UI_PROXY.get(appContext).registerCallback("FEATURE_SWITCH", featureCallback)
    }

    /**
     * Read once when the object is built, from the AppDataManager of the application context.
     */
    override val featureFlagsFlow = AppDataManager.get(appContext).searchEnabledState

    companion object {
        private const val TAG = "RemoteFlagRepoImpl"
    }
}
