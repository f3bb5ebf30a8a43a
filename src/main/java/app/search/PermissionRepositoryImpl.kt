/*
 * Tracks whether search permissions are granted and starts the activities that request them.
 * refresh waits until the search UI proxy is connected, then refreshPermissions works on an IO
 * coroutine: it updates hasPermission and emits a combined result into permissionStateFlow.
 * requestPermission chooses a request code and an intent and launches the activity for a result.
 * The launcher then passes that result to handlePermissionResult. For the essential-search code,
 * handlePermissionResult runs the callback stored by setPendingCallback once and then drops it.
 * clear also drops it.
 */
package app.search

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.binder.Logger
import app.search.drawer.SearchUIProxy
import com.android.launcher3.LauncherPrefs
import com.taltato.essential.search.data.permission.PermissionRequestType
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.search.es.AppDataManager
import request.RequestType as EsRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import permission.PermissionManager
import privaro.StringIds

class PermissionRepositoryImpl(
    private val searchUIProxy: SearchUIProxy,
    private val esPermissionManager: PermissionManager
) : PermissionRepository {

    /**
     * Runs at most once, when the result for request code 10067 arrives.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Starts as true, so collectors see a granted state until the first refresh emits.
     */
    private val permissionState = MutableStateFlow(true)
    override val permissionStateFlow: StateFlow<Boolean> = permissionState.asStateFlow()

    /**
     * Written on the IO coroutine in refreshPermissions and read through getHasPermission.
     */
    private var hasPermission = false

    private fun logPermissionResult(
        resultCode: Int,
        data: Intent?,
        status: String,
        denied: String
    ) {
        // Logs only for a result that is not OK and has extras; a missing status extra shows as
        // -1.
        if (resultCode != Activity.RESULT_OK && data != null) {
            val permissionStatus = data.getIntExtra(status, -1)
            val permissionDenied = data.getStringArrayListExtra(denied)
            Logger.e("PermissionRepository", "handlePermissionResult: $permissionStatus $permissionDenied")
        }
    }

    override fun getHasPermission(): Boolean {
        return this.hasPermission
    }

    private fun queryAllPermissionResult(): Boolean {
        val engineInfo = searchUIProxy.getEngineInfo("CHECK_ALL_PERMISSION")
        // A null engine info counts as not granted.
        return engineInfo != null && engineInfo.getBoolean("check_permission_result")
    }

    override fun handlePermissionResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            // A basic permission result is only logged, and false tells the caller it was not
            // handled here.
            10066 -> {
                Logger.e("PermissionRepository", "handlePermissionResult REQUEST_CODE : result $resultCode")
                logPermissionResult(resultCode, data, "PERMISSION_STATUS", "PERMISSION_DENIED_LIST")
                return false
            }
            10067 -> {
                Logger.e("PermissionRepository", "handlePermissionResult WHEN_CLICK_ES_BTN : result $resultCode")
                logPermissionResult(resultCode, data, "PERMISSION_STATUS", "PERMISSION_DENIED_LIST")
                // The callback runs before it is cleared, so a callback set once fires at most
                // once.
                pendingCallback?.invoke()
                this.pendingCallback = null
                return true
            }
            else -> {
                Logger.e("PermissionRepository", "handlePermissionResult  false: result $resultCode")
                return false
            }
        }
    }

    override fun clear() {
        pendingCallback = null
    }

    override fun setPendingCallback(callback: () -> Unit) {
        pendingCallback = callback
    }

    /**
     * Passes refreshPermissions by reference, so the check runs only after the proxy is connected.
     */
    override suspend fun refresh() {
        Log.i("PermissionRepository", "Refresh the permission infos.")
        searchUIProxy.runWhenConnected(::refreshPermissions)
    }

    override fun onFirstEnterSearch(launcher: NTLauncher) {
        val prefs = LauncherPrefs.get(launcher)
        val isFirstEnter = LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE
        // The flag is true only before the first visit; setting it to false afterwards stops later
        // visits from asking again.
        if (prefs.get(isFirstEnter) == true) {
            requestPermission(launcher, PermissionRequestType.BASIC_ONLY.ordinal)
            prefs.put(isFirstEnter, false)
        }
    }

    override fun requestPermission(launcher: NTLauncher, requestType: Int) {
        try {
            // BASIC_ONLY's ordinal maps to 10066 and ES_ONLY's code to 10067; anything else falls
            // back to 10066. If both values were equal, the first check would win.
            val requestCode = if (requestType == PermissionRequestType.BASIC_ONLY.ordinal) {
                10066
            } else if (requestType == EsRequestType.ES_ONLY.code) {
                10067
            } else {
                10066
            }

            val intent = Intent()
            // Essential-search requests go to the launcher's own package; all others go to the
            // universal search package with a different action and extra key.
            if (requestCode == 10067) {
                intent.setPackage(launcher.applicationInfo.packageName)
                intent.setAction("nothing.essential.search.action.PERMISSION_SEARCH")
                intent.putExtra("ES_REQUEST_PERMISSION_TYPE", requestType)
            } else {
                intent.setPackage("com.taltato.universal.search")
                intent.setAction("nothing.search.action.PERMISSION_SEARCH")
                intent.putExtra("REQUEST_PERMISSION_TYPE", requestType)
            }
            Logger.e("PermissionRepository", "requestPermission: requestType = $requestType ")
            launcher.startActivityForResult(intent, requestCode, null)
        } catch (e: Exception) {
            Toast.makeText(launcher, launcher.getString(StringIds.start_app_fail_tips), Toast.LENGTH_SHORT).show()
        }
    }

    private fun isPermissionGranted(): Boolean {
        val isEssentialFlow = AppDataManager.get(searchUIProxy.getContext()).searchEnabledState.value
        // When search is not enabled, permission counts as granted; otherwise only the location
        // permission decides.
        if (!isEssentialFlow) {
            return true
        }
        return esPermissionManager.hasLocationPermission()
    }

    private fun refreshPermissions() {
        CoroutineScope(Dispatchers.IO).launch {
            hasPermission = isPermissionGranted()
            // True only if the engine reports every permission and hasPermission is true; an
            // engine result of true with no location permission emits false.
            val hasPermissionsResult = queryAllPermissionResult() && getHasPermission()
            permissionState.emit(hasPermissionsResult)
        }
    }
}
