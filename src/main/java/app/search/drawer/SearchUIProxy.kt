/*
 * Acts as the launcher's search proxy. Touches from onTouchEvent may start the global search
 * activity through GlobalSearchLauncher and are then sent on to the remote service. Code that
 * needs the service defers work with runWhenConnected and can withdraw it with removeOnConnected
 * before the bind happens.
 */
package app.search.drawer

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.launcher3.Launcher
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.SafeCloseable
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import proxy.SearchProxyListener
import privaro.ClientCallback
import privaro.PrivaRo

/**
 * Each PrivaRo call is forwarded to SearchUIClient, which holds the remote binder. Lifecycle
 * start and stop drive connect and disconnect. close() releases nothing.
 */
class SearchUIProxy(private val context: Context) : SafeCloseable, PrivaRo,
    SearchProxyListener, DefaultLifecycleObserver {
    private val launchHelper = GlobalSearchLauncher()
    /**
     * Creating the proxy creates the client, whose init already starts binding before any
     * lifecycle onStart.
     */
    private val clientService = SearchUIClient(context)

    /**
     * The remote search call syncs engine parameters; getResult below is the query call.
     */
    override fun search(method: String, engineName: String, engineUrl: String): Bundle? {
        return clientService.syncEnginesParams(method, engineName, engineUrl)
    }

    override fun getEngineInfo(type: String): Bundle? {
        return clientService.getSearchData(type)
    }

    override fun isSupported(featureName: String): Boolean {
        return clientService.isFeatureSupported(featureName)
    }

    fun connect() {
        clientService.startConnection()
    }

    fun disconnect() {
        clientService.stopConnection()
    }

    /**
     * This object has no binder of its own; the remote one stays inside SearchUIClient.
     */
    override fun asBinder(): IBinder? {
        return null
    }

    override fun close() {
    }

    fun getContext(): Context {
        return context
    }

    override fun getResult(query: String, type: String): Bundle? {
        return clientService.search(query, type)
    }

    fun runWhenConnected(function: Runnable) {
        clientService.runWhenConnected(function)
    }

    /**
     * Removes a runnable that is still waiting for the bind; one that already ran is unaffected.
     */
    fun removeOnConnected(function: Runnable) {
        clientService.removePendingAction(function)
    }

    override fun getLogEvent(): StatsLogManager.EventEnum {
        return StatsLogManager.LauncherEvent.LAUNCHER_SWIPE_DOWN_WORKSPACE_NOTISHADE_OPEN
    }

    override fun sendMotionEvent(ev: MotionEvent) {
        clientService.sendTouchEvent(ev)
    }

    override fun isActive(): Boolean {
        return clientService.isConnected()
    }

    override fun registerCallback(featureName: String, callback: ClientCallback) {
        clientService.registerClientCallback(featureName, callback)
    }

    override fun unregisterCallback(featureName: String, callback: ClientCallback) {
        clientService.unregisterClientCallback(featureName, callback)
    }

    /**
     * Takes effect only once this is added as a lifecycle observer; start turns autoRebind on and
     * connects, and stop turns it off and releases.
     */
    override fun onStart(owner: LifecycleOwner) {
        connect()
    }

    override fun onStop(owner: LifecycleOwner) {
        disconnect()
    }

    override fun willHandleAction(action: Int): Boolean {
        return true
    }

    override fun onTouchEvent(launcher: Launcher, motionEvent: MotionEvent) {
        launchHelper.handleTouch(launcher, motionEvent) //会去启动global search app
        // Every event is forwarded, not just ACTION_DOWN; when unbound, the client drops it after
        // ensureAlive.
        sendMotionEvent(motionEvent)
    }

    companion object {
        /**
         * One instance per Dagger app component, so the launcher shares a single client and
         * binding.
         */
        @JvmField
        val SEARCH_UI_PROXY: DaggerSingletonObject<SearchUIProxy> =
            DaggerSingletonObject(QuickstepBaseAppComponent::getSearchUIProxy)
    }
}
