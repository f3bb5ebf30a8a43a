/*
 * Wraps a remote core client for Nothing OS devices. init binds the client with a connection
 * callback and uninit unbinds it. The uninstallable check is answered by the client, and uninstall
 * requests go out as an activity intent.
 */
package com.taltato.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import k7.NothingCoreClient
import p5.NothingCoreApi
import app.binder.Logger as AppLogger
import r5.AppContextProvider

/**
 * 用于为Nothing OS设备封装一些系统api
 */
class NothingOSCore(context: Context) : NothingCoreApi {
    private val nothingCoreService = NothingCoreClient.create(AppContextProvider.instance.application())
    /**
     * Lazy, so one callback instance is reused; it calls init again on errors or disconnects to
     * rebind.
     */
    private val callback: NothingCoreClient.Callback by lazy { NothingOSCoreConnection(this) }

    override fun init() {
        AppLogger.i(TAG, "$this#init")
        nothingCoreService.bind(callback)
    }

    override fun isUninstallableSystemApp(packageName: String?): Boolean {
        return nothingCoreService.isUninstallable(packageName)
    }

    override fun startUninstallApp(
        activity: Activity,
        packageName: String?,
        packageLabel: String?,
        userId: Int
    ) {
        try {
            // Started from the caller's activity; a null package name or label is passed through
            // as a null extra.
            Intent("com.taltato.settings.SETTING_UNINSTALL_PACKAGE").apply {
                putExtra("user_id", userId)
                putExtra("package_name", packageName)
                putExtra("package_label", packageLabel)
                activity.startActivity(this)
            }
        } catch (e: ActivityNotFoundException) {
            // When no activity handles this action, the request is only logged and the call
            // returns normally.
            AppLogger.e(TAG, "startUninstallSystemApp failed, exception is ${e.message}")
        }
    }

    override fun uninit() {
        AppLogger.i(TAG, "$this#uninit")
        nothingCoreService.unbind()
    }

    companion object {
        private const val TAG: String = "NothingOSCore"
    }
}
