/*
 * Callback for the core client's binding. It logs connection events and, after an error or an
 * unexpected disconnect, calls the owning core's init to bind again.
 */
package com.taltato.core

import android.content.ComponentName
import k7.NothingCoreClient
import app.binder.Logger as AppLogger

class NothingOSCoreConnection(private val core: NothingOSCore) : NothingCoreClient.Callback {
    override fun onServiceConnected(name: ComponentName?) {
        AppLogger.d("NothingOSCore", "Remote service connected!")
    }

    override fun onError(errorCode: Int) {
        AppLogger.e(
            "NothingOSCore",
            "Remote service onError, errorCode is $errorCode"
        )
        // Rebinds with the same lazily created callback.
        core.init()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AppLogger.w("NothingOSCore", "Remote service disconnected unexpected!")
        core.init()
    }
}
