/*
 * Turns the screen off on Nothing devices, either through a bound power manager client or by
 * calling PowerManager.goToSleep reflectively. The bound path takes two passes: goToSleep binds,
 * then the connection callback sets the flag and calls goToSleep again to sleep and unbind.
 */
package com.taltato.launcher

import android.content.Context
import android.os.SystemClock
import android.util.Log
import k7.PowerManagerClient
import app.binder.Logger as AppLogger
import q7.DeviceChecks
import q7.DeviceFeatures
import q7.ReflectUtils

class ScreenOffProxyOS(private val context: Context) {
    /**
     * Set by the connection callback; it picks the branch goToSleep takes and is reset after each
     * sleep.
     */
    internal var remoteServiceConnected = false
    private val powerManager by lazy { PowerManagerClient.create(context) }
    private val callback: PowerManagerClient.Callback by lazy { ScreenOffProxyOSConnection(this) }

    /**
     * 未连接远程服务时先绑定，连接后再熄屏并解绑
     */
    internal fun goToSleep() {
        AppLogger.d(TAG, "Remote service connected: $remoteServiceConnected")
        val message = if (remoteServiceConnected) {
            powerManager.goToSleep(SystemClock.uptimeMillis())
            powerManager.unbind()
            remoteServiceConnected = false
            "unInit, unBind service"
        } else {
            powerManager.bind(callback)
            "init, bind service"
        }
        Log.d(TAG, message)
    }


    /**
     * 熄屏
     */
    fun turnOff(): Boolean {
        if (!DeviceChecks.isNothingDevice()) {
            return false
        }
        // Returns true as soon as binding starts; the screen goes off later, when the connection
        // callback runs.
        return if (DeviceFeatures.useDirectSleep()) {
            goToSleep()
            true
        } else {
            context.getSystemService(Context.POWER_SERVICE).let {
                ReflectUtils.of(it)
                    .method("goToSleep", Long::class.java)
                    .invoke(it, SystemClock.uptimeMillis()) != null
            }
        }
    }

    companion object {
        private const val TAG = "ScreenOffProxyOS"
    }
}
