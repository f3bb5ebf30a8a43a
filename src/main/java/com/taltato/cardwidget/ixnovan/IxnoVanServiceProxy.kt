/*
 * Shares one connection to a remote IAIWidgetService among several widget clients. bindService
 * registers a client under an id, then either hands it the service already held or asks
 * AIServiceBinderHelper to connect. When the helper reports the binding through the listener
 * callbacks, the service is stored and pushed to every registered client. Per-id events are routed
 * only to clients registered under that id, and the connection is released once the last client
 * unbinds. Registration and the callback fan-out lock on the proxy instance.
 */
package com.taltato.cardwidget.ixnovan

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import java.util.WeakHashMap

@RequiresApi(Build.VERSION_CODES.N)
class IxnoVanServiceProxy private constructor(val context: Context) :
    AIServiceBinderHelper.IServiceBindListener {

    companion object {
        private const val TAG = "IxnoVanServiceProxy"

        @Volatile
        private var instance: IxnoVanServiceProxy? = null

        /**
         * Double-checked locking on the companion keeps a single instance. It holds the
         * application context, so an Activity context passed here is not retained.
         */
        fun getInstance(context: Context): IxnoVanServiceProxy =
            instance ?: synchronized(this) {
                instance ?: IxnoVanServiceProxy(context.applicationContext).also {
                    instance = it
                }
            }
    }

    @Volatile
    private var remoteService: IAIWidgetService? = null
    /**
     * Weak keys let a client that is no longer referenced elsewhere drop out of the map without
     * unbinding. Several clients may share one id.
     */
    private val widgetClientIdMap = WeakHashMap<IWidgetClient, Int>()
    private val binderHelper by lazy { AIServiceBinderHelper(context, this) }

    interface IWidgetClient {
        fun onServiceConnected(service: IAIWidgetService)
        fun onServiceDisconnected()
        fun onReactLoadResult(bundleId: String, result: Int)
        fun onMoveGestureEnabled(enabled: Boolean)
        fun onSurfaceTouchDownEvent(timestamp: Long)
        fun getLauncherActivityOptions(clientId: Int): Bundle
    }

    @Synchronized
    private fun registerClient(id: Int, client: IWidgetClient) {
        widgetClientIdMap[client] = id
    }

    @Synchronized
    private fun unregisterClient(client: IWidgetClient) {
        Log.d(TAG, "unregisterClient client: $client")
        widgetClientIdMap.remove(client)
    }

    fun bindService(id: Int, client: IWidgetClient, serviceIntent: Intent) {
        Log.i(TAG, "bindService client: ${client.hashCode()}")
        registerClient(id, client)
        // If a service is already held, the new client is told at once and no new bind starts;
        // otherwise the client waits for onServiceBind.
        remoteService?.let { client.onServiceConnected(it) } ?: binderHelper.configService(
            serviceIntent
        )
    }

    @Synchronized
    fun unbindService(client: IWidgetClient) {
        Log.i(TAG, "unbindService client: ${client.hashCode()}")
        unregisterClient(client)
        // Release happens only when no client is left, so clients still registered keep the shared
        // connection.
        if (widgetClientIdMap.isEmpty()) {
            binderHelper.releaseService()
            remoteService = null
        }
    }

    @MainThread
    fun makeServiceAlive(): Boolean {
        return binderHelper.makeSureAlive()
    }

    @Synchronized
    override fun onServiceBind(service: IAIWidgetService) {
        Log.i(TAG, "onServiceBind")
        remoteService = service
        widgetClientIdMap.forEach { (client, _) ->
            client.onServiceConnected(service)
        }
    }

    @Synchronized
    override fun onServiceUnbind() {
        Log.i(TAG, "onServiceUnbind")
        remoteService = null
        widgetClientIdMap.forEach { (client, _) ->
            client.onServiceDisconnected()
        }
    }

    @Synchronized
    override fun onReactLoadResult(id: Int, bundleId: String, result: Int) {
        widgetClientIdMap.forEach { (client, subId) ->
            if (subId != null && subId == id) {
                client.onReactLoadResult(bundleId, result)
            }
        }
    }

    @Synchronized
    override fun onSurfaceTouchDownEvent(id: Int, timestamp: Long) {
        widgetClientIdMap.forEach { (client, subId) ->
            if (subId != null && subId == id) {
                client.onSurfaceTouchDownEvent(timestamp)
            }
        }
    }

    @Synchronized
    override fun onMoveGestureEnabled(id: Int, enabled: Boolean) {
        widgetClientIdMap.forEach { (client, subId) ->
            if (subId != null && subId == id) {
                client.onMoveGestureEnabled(enabled)
            }
        }
    }

    /**
     * Returns the options from the first client found with this id, in WeakHashMap iteration
     * order, or null if there is none. The return inside forEach leaves both the whole method and
     * the lock.
     */
    override fun getLauncherActivityOptions(id: Int): Bundle? {
        synchronized(this) {
            widgetClientIdMap.forEach { (client, subId) ->
                if (subId != null && subId == id) {
                    return client.getLauncherActivityOptions(id)
                }
            }
            return null
        }
    }
}
