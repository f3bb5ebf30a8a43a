/*
 * Keeps one process-wide binding to the card service. The first connect stores the application
 * context, binds with BIND_AUTO_CREATE and blocks up to two seconds on a latch that every
 * ServiceConnection callback counts down. Connect and disconnect events reach registered
 * BindListeners through posts to the main looper. Binder death, null or dead bindings, death-link
 * failures and disconnects go to retryConnectService, which runs ConnectRetryTask on the main
 * handler. That task unbinds, rebinds and reposts itself until a service is held or its count
 * passes ten.
 */
package app.card

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.binder.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * 远程服务绑定工具类，绑定失败时自动重试，每5s尝试重新绑定一次，最多重试10次
 * 通过 runWhenConnected(block: (cardService: CardWidgetService) -> Unit) 在服务连接后于调用线程中执行 block
 */
object BindServiceHandler {

    /**
     * Normally called on the main thread through mainHandler posts. connect also calls
     * onServiceBind directly on its caller's thread when the service is already live.
     */
    interface BindListener {
        fun onServiceBind(service: CardWidgetService?)
        fun onServiceUnbind()
    }

    /**
     * Holds the owner only weakly and stops quietly once that reference is cleared.
     */
    private class ConnectRetryTask(bindServiceHandleClass: BindServiceHandler, callbackHandler: Handler) : Runnable {

        private var retryCount: Int = 0
        private val handler: Handler = callbackHandler
        private val bindServiceRef = WeakReference<BindServiceHandler>(bindServiceHandleClass)

        /**
         * Removing any pending copy first means repeated calls restart the delay instead of
         * stacking runs.
         */
        fun scheduleRetry(delay: Long = 5000) {
            handler.removeCallbacks(this)
            handler.postDelayed(this, delay)
        }

        fun resetRetryCount() {
            retryCount = 0
        }

        fun cancelRetry() {
            handler.removeCallbacks(this)
        }

        override fun run() {
            // Incremented before the check, so runs 1 to 10 rebind and run 11 stops.
            // resetRetryCount restores the full budget.
            retryCount += 1
            if (retryCount > 10) {
                Logger.warn(TAG, "Always connect system service fail, Retry count = $retryCount, Check current bindClass.")
                return
            }
            val bindServiceHandleClass = bindServiceRef.get()

            if (bindServiceHandleClass == null) {
                return
            }

            if (bindServiceHandleClass.cardService == null) {
                // The next attempt is posted before rebinding, so the chain continues even if this
                // bind never produces a callback. The old binding and its death link are released
                // before the new bind.
                handler.postDelayed(this, 5000)
                bindServiceHandleClass.unbindAndRelease()
                bindServiceHandleClass.bindService()
                Logger.info(TAG, "Waiting service connected timeout, begin connect service again. Retry count = $retryCount")
            } else {
                Logger.info(TAG, "Service connected, quit retry, retryCount = $retryCount")
            }
        }

    }


    private const val TAG = "BindServiceHandler2"

    /**
     * Guards unbindService in unbindAndRelease; cleared by unbind and by onServiceDisconnected.
     */
    private var bound: Boolean = false

    /**
     * Assigned on the first connect. bindService and unbindAndRelease read it, so they fail if
     * they run earlier.
     */
    private lateinit var appContext: Context

    private val listenerLock = Object()

    /**
     * Monitor that runWhenConnected waits on and onServiceConnected notifies.
     */
    private val connectLock = Object()

    /**
     * One-shot latch released by every connection callback, whether it succeeds or fails.
     */
    private var connectedLatch = CountDownLatch(1)

    /**
     * Non-null only from a successful onServiceConnected until the next death, disconnect, null
     * binding or release.
     */
    var cardService: CardWidgetService? = null

    private val listeners = ArrayList<BindListener>()

    /**
     * After the first connect, later calls only notify the new listener or reconnect.
     */
    private var initialized = false

    private val mainHandler = Handler(Looper.getMainLooper())

    private val retryTask = ConnectRetryTask(this, mainHandler)
    private val retryCallback = this::retryConnectService
    private val serviceDeathRecipient = IBinder.DeathRecipient { retryCallback.invoke() }

    private val connectedCallback = this::onServiceConnected
    private val disconnectedCallback = this::onServiceDisconnected

    /**
     * Runs each ServiceConnection callback directly on the delivering thread, logging first.
     */
    private val executor = Executor {
        runConnectCallback(it)
    }

    /**
     * Checks the live binder, not the bound flag, so a dead service process reads as disconnected
     * before any callback arrives.
     */
    val isServiceConnected: Boolean
        get() {
            return cardService?.asBinder()?.isBinderAlive == true
        }

    private val serviceConnection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            Logger.info(TAG, "on card service onBindingDied, name = $name")
            cardService = null
            // Releases a connectService caller blocked in await instead of leaving it to time out.
            connectedLatch.countDown()
            retryConnectService()
            schedulePostDisconnect()
        }

        override fun onNullBinding(name: ComponentName?) {
            super.onNullBinding(name)
            Logger.info(TAG, "on card service onNullBinding, name = $name.")
            cardService = null
            connectedLatch.countDown()
            retryConnectService()
            schedulePostDisconnect()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Any established connection ends pending retries.
            retryTask.cancelRetry()
            // bind dead callback
            val linkError = runCatching {
                val binder: IBinder = service
                binder.linkToDeath(serviceDeathRecipient, 0)
            }.exceptionOrNull()

            // If the death link fails, the binder is treated as unusable: cardService stays unset
            // and the retry path restarts.
            if (linkError != null) {
                retryConnectService()
                connectedLatch.countDown()
                return
            }

            cardService = CardWidgetService.Stub.asInterface(service)
            connectedLatch.countDown()

            // Listeners hear about the connection on the main thread. notifyAll wakes
            // runWhenConnected callers at once instead of after their one-second timeout.
            schedulePostConnected()
            synchronized(connectLock) {
                connectLock.notifyAll()
            }
            Logger.info(TAG, "on card service connected.")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.info(TAG, "on card service disconnected.")
            cardService = null
            connectedLatch.countDown()
            // Cleared here, so the retry task's unbindAndRelease does not call unbindService for
            // this connection.
            bound = false
            retryConnectService()
            schedulePostDisconnect()
        }
    }

    /**
     * Built on first use and reused for every bind attempt.
     */
    private val serviceIntent: Intent by lazy { createBindIntent() }


    /**
     * Synchronized, so concurrent first calls cannot both store the context and bind. The listener
     * is added first, so it also receives the later broadcast from onServiceConnected.
     */
    @Synchronized
    fun connect(context: Context, bindListener: BindListener) {
        addListener(bindListener)
        if (initialized) {
            val bindAlive = isServiceConnected
            if (bindAlive) {
                bindListener.onServiceBind(cardService)
                Logger.info(TAG, "Service has connected, send notify.")
            } else {
                Logger.info(TAG, "Service is dead?, check again.")
                connectService()
            }
            Logger.info(TAG, "Current handler has initialed. cardService = $cardService, isAlive = $bindAlive")
        } else {
            appContext = context.applicationContext
            // When the first instance is created, it is necessary to connect the service
            connectService()
            initialized = true
        }
    }

    private fun schedulePostDisconnect() {
        if (!mainHandler.hasCallbacks(disconnectedCallback)) {
            mainHandler.post(disconnectedCallback)
        }
    }

    private fun schedulePostConnected() {
        if (!mainHandler.hasCallbacks(connectedCallback)) {
            mainHandler.post(connectedCallback)
        }
    }

    /**
     * Reads cardService when the post runs, not when it was posted, so listeners can receive null
     * if the service died in between.
     */
    private fun onServiceConnected() {
        synchronized(listenerLock) {
            listeners.forEach {
                it.onServiceBind(cardService)
            }
        }
    }

    private fun onServiceDisconnected() {
        synchronized(listenerLock) {
            listeners.forEach {
                it.onServiceUnbind()
            }
        }
    }

    /**
     * Drops the death link before clearing cardService, so a later death of the old binder does
     * not start another retry. Unlink errors are ignored.
     */
    private fun unbindAndRelease() {
        if (bound) {
            appContext.unbindService(serviceConnection)
            bound = false
        }

        if (cardService != null) {
            runCatching {
                val binder: IBinder? = cardService?.asBinder()
                binder?.unlinkToDeath(serviceDeathRecipient, 0)
            }
            cardService = null
        }
    }

    /**
     * Posts the retry task to run immediately and restarts its count, so each failure event gets a
     * full set of attempts.
     */
    private fun retryConnectService() {
        retryTask.scheduleRetry(0)
        retryTask.resetRetryCount()
    }

    private fun runConnectCallback(runnable: Runnable?) {
        Logger.info(TAG, "Run service connect callback.")
        runnable?.run()
    }

    private fun createBindIntent(): Intent {
        val intent = Intent("com.taltato.cardservice.BIND_SERVICE")
        intent.setPackage("com.taltato.cardservice")
        intent.addCategory("android.intent.category.DEFAULT")
        return intent
    }

    private fun bindService(): Boolean {
        bound = appContext.bindService(
            serviceIntent,
            Context.BIND_AUTO_CREATE,
            executor,
            serviceConnection
        )
        return bound
    }

    private fun connectService() {
        // Does nothing while a service is held. An accepted bind blocks the caller up to 2
        // seconds, and a refused bind schedules a retry after the default 5 seconds.
        if (cardService == null) {
            val startBindTime = System.currentTimeMillis()
            // A latch already counted down by an earlier callback is replaced, otherwise await
            // would return at once.
            if (connectedLatch.count < 1) {
                connectedLatch = CountDownLatch(1)
            }
            runCatching {
                bound = bindService()
            }.onFailure {
                appContext.unbindService(serviceConnection)
                Logger.error(TAG, "Bind card service error, release connection.", it)
            }

            if (bound) {
                runCatching {
                    // The await result is not checked: a timeout returns normally. Only an
                    // interrupt reaches onFailure, which posts an immediate retry and is rethrown
                    // by getOrThrow.
                    connectedLatch.await(2, TimeUnit.SECONDS)
                }.onFailure {
                    retryTask.scheduleRetry(0)
                    Logger.warn(TAG, "Waiting connect time out, begin retry.")
                }.getOrThrow()
            } else {
                retryTask.scheduleRetry()
                Logger.warn(TAG, "Current service is not ready, delay retry.")
            }

            Logger.info(TAG, "Begin bind card service firstly, waiting time = ${System.currentTimeMillis() - startBindTime}")
        }
        Logger.info(TAG, "Call bind card service over, cardService = $cardService")
    }

    /**
     * Duplicates are ignored, so each listener gets one call per broadcast. The list holds
     * listeners strongly until removeListener is called.
     */
    fun addListener(listener: BindListener) {
        synchronized(listenerLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: BindListener) {
        synchronized(listenerLock) {
            listeners.remove(listener)
        }
    }

    /**
     * When not connected, this binds unless a retry is already pending. It then waits up to one
     * second and runs block on the calling thread only if a live service is held. When already
     * connected it returns true without running block.
     */
    fun runWhenConnected(block: (cardService: CardWidgetService) -> Unit): Boolean {
        if (!isServiceConnected) {
            runCatching {
                synchronized(connectLock) {
                    if (!mainHandler.hasCallbacks(retryTask)) {
                        bindService()
                    }
                    connectLock.wait(1000)
                }
            }.onFailure {
                // Bind errors, including an unset context, and interrupts of the wait are only
                // logged, and the live-service check below still decides the result.
                Logger.warn(TAG, "Binder Check waiting time out. Service = $cardService")
            }
            val service = cardService
            return if (service != null && service.asBinder().isBinderAlive) {
                block.invoke(service)
                true
            } else {
                false
            }
        }
        return true
    }

}
