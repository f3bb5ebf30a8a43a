/*
 * Wraps the core service so launcher code can reach its app-ops, profile, file-move, uninstall and
 * sleep calls, and manages the connection to it. Used as a lifecycle observer, it connects on
 * onCreate and disconnects on onDestroy. Connection results arrive through one ServiceCallback,
 * which notifies every InitCallback in initCallbackList and calls init again after an error or a
 * disconnect. An InitCallback added after a successful connection is not told of that success.
 */
package com.taltato.launcher.ossupport.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.SparseArray

import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import appops.AppOpsWatcher.OpChangeCallback as Listener
import app.binder.ExecutorUtils
import app.binder.Logger
import coreservice.NothingCoreService

/**
 * the probe of the core service
 */
@Keep
class NothingOSCore(private val nothingCoreService: NothingCoreService) : DefaultLifecycleObserver {

    /**
     * Created on first use and then reused, so each init, including the retries from
     * ServiceCallback, passes the same callback object to the service.
     */
    private val callback by lazy { ServiceCallback(this@NothingOSCore) }

    /**
     * Internal so ServiceCallback can walk it; duplicates are kept, so a callback added twice is
     * notified twice.
     */
    internal val initCallbackList = mutableListOf<InitCallback>()

    fun addInitCallback(callback: InitCallback) {
        initCallbackList.add(callback)
    }

    @Keep
    interface InitCallback {
        fun onInitSuccess(service: NothingOSCore)
        fun onInitFail(errorCode: Int)
    }

    fun getPackagesForOps(ops: IntArray): SparseArray<SparseArray<String>> {
        return nothingCoreService.getPackagesForOps(ops)
    }

    fun goToSleep() {
        Logger.info(TAG, "Double tap to lock screen!")
        // The service receives the current uptime in milliseconds, the SystemClock.uptimeMillis
        // time base, as the moment of the request.
        nothingCoreService.goToSleep(SystemClock.uptimeMillis())
    }

    fun init() {
        Logger.info(TAG, this.toString() + "#init")
        // Both init and unInit hand their service call to ExecutorUtils.runOrPostToUiHelper, so
        // connect and disconnect requests take the same route.
        ExecutorUtils.runOrPostToUiHelper {
            nothingCoreService.init(callback)
        }
    }

    fun isSeparateProfileChallengeEnabled(userId: Int): Boolean {
        return nothingCoreService.isSeparateProfileChallengeEnabled(userId)
    }

    fun isSupportPrivateSpace(): Boolean {
        return nothingCoreService.isSupportPrivateSpace()
    }

    fun isUninstallableSystemApp(packageName: String?): Boolean {
        return nothingCoreService.isUninstallableSystemApp(packageName)
    }

    fun moveFileMainToPrivate(uris: ArrayList<Uri>) {
        nothingCoreService.moveFileMainToPrivate(uris)
    }

    fun moveFilePrivateToMain(uris: ArrayList<Uri>) {
        nothingCoreService.moveFilePrivateToMain(uris)
    }

    override fun onCreate(owner: LifecycleOwner) {
        init()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        unInit()
    }

    fun removeInitCallback(callback: InitCallback) {
        initCallbackList.remove(callback)
    }

    fun setAppOpsMode(code: Int, uid: Int, packageName: String, mode: Int) {
        nothingCoreService.setAppOpsMode(code, uid, packageName, mode)
    }

    fun startUninstallApp(
        activity: Activity,
        packageName: String?,
        appName: String?,
        userId: Int
    ) {
        // Only ActivityNotFoundException is caught, when nothing handles the uninstall action; it
        // is logged and the call returns quietly, while other exceptions reach the caller.
        try {
            val intent = Intent("com.taltato.settings.SETTING_UNINSTALL_PACKAGE")
            intent.putExtra("user_id", userId)
            intent.putExtra("package_name", packageName)
            intent.putExtra("package_label", appName)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error(
                TAG,
                "startUninstallSystemApp failed, exception is " + e.message
            )
        }
    }

    fun startWatchingMode(op: Int, packageName: String?, listener: Listener) {
        nothingCoreService.startWatchingMode(op, packageName, listener)
    }

    fun stopWatchingMode(listener: Listener) {
        nothingCoreService.stopWatchingMode(listener)
    }

    fun unInit() {
        Logger.info(TAG, this.toString() + "#uninit")
        ExecutorUtils.runOrPostToUiHelper {
            nothingCoreService.unInit()
        }
    }

    companion object {
        private const val TAG = "NothingOSCore"
    }
}
