/*
 * Receives connection events from the core service for one NothingOSCore, passes success and
 * errors to its init callbacks, and asks it to init again after an error or disconnect.
 */
package com.taltato.launcher.ossupport.core

import android.content.ComponentName

import app.binder.Logger
import coreservice.NothingCoreService

class ServiceCallback(private val core: NothingOSCore) : NothingCoreService.ConnectionCallback {

    override fun onServiceConnected(name: ComponentName?) {
        Logger.debug("NothingOSCore", "Remote service connected!")
        core.initCallbackList.forEach {
            it.onInitSuccess(core)
        }
    }

    override fun onError(errorCode: Int) {
        Logger.error(
            "NothingOSCore",
            "Remote service onError, errorCode is $errorCode"
        )
        core.initCallbackList.forEach {
            it.onInitFail(errorCode)
        }
        core.init()
    }

    /**
     * No InitCallback is told of the disconnect itself; they hear only the outcome of the
     * reconnect.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.warn("NothingOSCore", "Remote service disconnected unexpected!")
        core.init()
    }
}
