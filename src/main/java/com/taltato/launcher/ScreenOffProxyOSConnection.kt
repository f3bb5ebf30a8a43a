/*
 * Connection callback that runs the second pass of the screen-off sequence and clears the
 * connected flag on disconnect.
 */
package com.taltato.launcher

import android.content.ComponentName
import k7.PowerManagerClient
import app.binder.Logger as AppLogger

class ScreenOffProxyOSConnection(private val proxy: ScreenOffProxyOS) :
    PowerManagerClient.Callback {
    override fun onServiceConnected(name: ComponentName?) {
        AppLogger.d("ScreenOffProxyOS", "Remote service connected!")
        // Must be set before goToSleep, so that call sleeps and unbinds instead of binding again.
        proxy.remoteServiceConnected = true
        proxy.goToSleep()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AppLogger.d("ScreenOffProxyOS", "Remote service disconnected!")
        proxy.remoteServiceConnected = false
    }
}
