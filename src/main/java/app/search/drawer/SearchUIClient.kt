/*
 * Holds a binder connection to a remote search service and exposes its calls as plain methods. The
 * constructor starts binding, and the bind callbacks set and clear searchService, which every call
 * reads. Query methods call ensureAlive and then the remote method. They return null, or false for
 * isFeatureSupported, when unbound or when the call throws, logging the error first.
 * runWhenConnected queues work until the next bind.
 */
package app.search.drawer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MotionEvent
import app.binder.AsyncServiceBinder
import app.binder.Logger
import app.search.FlagRepository
import com.android.launcher3.util.RunnableList
import locator.ServiceLocator
import search.SearchSettingUtil
import privaro.ClientCallback
import privaro.PrivaRo

class SearchUIClient(private val context: Context) : AsyncServiceBinder.Listener {
    private var searchService: PrivaRo? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val searchStatus = ServiceLocator.get(FlagRepository::class.java)
    private val pendingActions = RunnableList()
    private val connectionManager: AsyncServiceBinder = AsyncServiceBinder(context, this)
    /**
     * Retry limit of 10 at 1000 ms intervals and a 60 s release delay; autoRebind on this same
     * object is toggled by startConnection and stopConnection.
     */
    private val connectionOptions =
        AsyncServiceBinder.BindConfig(
            retryCountLimit = 10,
            retryIntervalTime = 1000L,
            releaseDelayTime = 60 * 1000L
        )

    init {
        connectionManager.setBindConfig(connectionOptions)
        connectionManager.bind(SEARCH_INTENT)
    }

    override fun onServiceBound(service: IBinder) {
        // searchService is set before the queue is flushed, so queued runnables that call back
        // into this client find it bound.
        searchService = PrivaRo.Stub.asInterface(service)
        // Paired with unregisterEsStateCallback in onServiceUnbind, so the state callback lives
        // only as long as each binding.
        searchStatus.registerEsStateCallback()
        pendingActions.executeAllAndClear()
        SearchSettingUtil.reset()
        Logger.i("SearchUIService", "onServiceConnected: search is $searchService")
    }

    fun getSearchData(type: String): Bundle? {
        return runCatching {
            connectionManager.ensureAlive()
            searchService?.getEngineInfo(type)
        }.onFailure {
            Logger.e("SearchUIService", "check permission failed, error msg is $it")
        }.getOrNull()
    }

    fun startConnection() {
        // Set on the config handed to setBindConfig in init, before connecting; stopConnection
        // clears it before releasing.
        connectionOptions.autoRebind = true
        connectionManager.connect()
    }

    fun stopConnection() {
        connectionOptions.autoRebind = false
        connectionManager.release()
    }

    fun isConnected() = connectionManager.isBinderAlive()

    fun isFeatureSupported(featureName: String): Boolean {
        // getOrNull yields null both on failure and when searchService is null, and the elvis
        // turns either case into false.
        return runCatching {
            connectionManager.ensureAlive()
            searchService?.isSupported(featureName)
        }.onFailure {
            Logger.e("SearchUIService", "isSupport $featureName failed, error msg is $it")
        }.getOrNull() ?: false
    }

    /**
     * Forwards to the remote registerCallback. Unlike the query calls there is no ensureAlive,
     * so with no service bound this does nothing.
     */
    fun registerClientCallback(featureName: String, callback: ClientCallback) {
        runCatching {
            searchService?.registerCallback(featureName, callback)
        }.onFailure {
            Logger.e("SearchUIService", "registerClientCallback $featureName failed, error msg is $it")
        }
    }

    fun removePendingAction(runnable: Runnable) {
        pendingActions.remove(runnable)
    }

    fun runWhenConnected(runnable: Runnable) {
        // Unlike the query methods, ensureAlive here is outside runCatching, so anything it throws
        // reaches the caller.
        connectionManager.ensureAlive()
        if (searchService != null) {
            runnable.run()
        } else {
            // Queued runnables run on the next onServiceBound; removePendingAction cancels one
            // before then.
            pendingActions.add(runnable)
        }
    }

    fun search(query: String, type: String): Bundle? {
        return runCatching {
            connectionManager.ensureAlive()
            searchService?.getResult(query, type)
        }.onFailure {
            Logger.e("SearchUIService", "search failed, error msg is $it")
        }.getOrNull()
    }

    fun sendTouchEvent(ev: MotionEvent) {
        runCatching {
            connectionManager.ensureAlive()
            searchService?.sendMotionEvent(ev)
        }.onFailure {
            Logger.e("SearchUIService", "sendTouchEvent failed, error msg is ${it.message}")
        }
    }

    /**
     * Forwards to the remote search method, not getResult; this class's own search method is the
     * one that calls getResult.
     */
    fun syncEnginesParams(method: String, engineName: String, engineUrl: String): Bundle?{
        return runCatching {
            connectionManager.ensureAlive()
            searchService?.search(method, engineName, engineUrl)
        }.onFailure {
            Logger.e("SearchUIService", "syncEnginesParams failed, error msg is $it")
        }.getOrNull()
    }

    /**
     * Forwards to the remote unregisterCallback, with no ensureAlive. It does nothing if unbound.
     */
    fun unregisterClientCallback(featureName: String, callback: ClientCallback) {
        runCatching {
            searchService?.unregisterCallback(featureName, callback)
        }.onFailure {
            Logger.e("SearchUIService", "unregisterClientCallback $featureName failed, error msg is $it")
        }
    }

    override fun onServiceUnbind() {
        // Logged before clearing, so the message shows the binder being dropped.
        Logger.i("SearchUIService", "onServiceDisconnected: search is $searchService")
        searchStatus.unregisterEsStateCallback()
        // From here on, the query methods return null or false and runWhenConnected queues again.
        searchService = null
    }

    companion object {
        /**
         * The package is set explicitly, since Android rejects implicit intents for binding to a
         * service.
         */
        private val SEARCH_INTENT: Intent =
            Intent("com.taltato.search.searchui")
                .setPackage("com.taltato.universal.search")
    }

}
