/*
 * Keeps one Android service binding alive on behalf of a caller and reconnects it when the binding
 * is lost. bind() and connect() schedule coroutine tasks on the main thread. Each task records its
 * creation time in lastTaskTime and runs only if no newer task replaced it, so bind, rebind and
 * unbind requests never overlap. Connection callbacks and binder death all go through resetBinder,
 * which notifies the listener and starts the handler-driven ConnectRetrier. The retrier calls
 * rebindService with growing delays until the service connects or the retry limit is reached.
 * release() stops retries and schedules the unbind; connect() clears the released state.
 */
package app.binder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class AsyncServiceBinder(private val context: Context, val listener: Listener?) :
    CoroutineScope {
    /**
     * A SupervisorJob keeps one failed task from cancelling the other scheduled tasks. The scope
     * runs them on the main dispatcher.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Binder death is reported on a binder thread, so the reset is moved into a coroutine instead
     * of running in the callback.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        launch(Dispatchers.Default) {
            resetBinder()
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created before any bind and shared by every retry path, so only one retry loop can be
     * pending on the main handler at a time.
     */
    private val retryTask = ConnectRetrier(this, handler)

    /**
     * True only while the last Context.bindService call succeeded and no unbind has happened
     * since. This decides whether unbindService may be called.
     */
    private val currentServiceBinder = AtomicBoolean(false)

    // Creation time of the newest scheduled task; older tasks skip their action.
    private val lastTaskTime = AtomicLong()

    private var bindPolicy: BindConfig = BindConfig()

    private var serviceIntent: Intent? = null

    private var isRelease = false

    @Volatile
    private var remoteService: IBinder? = null

    /**
     * Only one of these three tasks is meant to be live at a time, because every scheduling path
     * calls cancelTasks first.
     */
    private var rebindServiceTask: ScheduledTask? = null
    private var scheduleTask: ScheduledTask? = null
    private var unbindServiceTask: ScheduledTask? = null


    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A connection that arrives stops any pending retry, so a delayed rebind cannot tear
            // down this fresh binding.
            retryTask.cancelPending()
            // If the remote process is already dead, linkToDeath throws. In that case the binder
            // is not stored and the retry loop takes over.
            runCatching {
                service.linkToDeath(deathRecipient, 0)
            }.onFailure {
                retryConnect()
                Logger.error("AsyncServiceBinder", "Lint to service to death error.", it)
                return
            }

            remoteService = service
            listener?.onServiceBound(service)

            Logger.info("AsyncServiceBinder", "on service connected, remoteService = $remoteService")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            resetBinder()
            Logger.info("AsyncServiceBinder", "on service disconnected.")
        }

        override fun onBindingDied(name: ComponentName?) {
            resetBinder()
            Logger.info("AsyncServiceBinder", "on service bind failure because of binding died.")
        }

        override fun onNullBinding(name: ComponentName?) {
            resetBinder()
            Logger.info("AsyncServiceBinder", "on service bind failure because of null binding.")
        }
    }

    fun setBindConfig(bindPolicy: BindConfig) {
        this.bindPolicy = bindPolicy
    }

    fun bind(intent: Intent) {
        serviceIntent = intent
        connect()
    }

    fun connect() {
        isRelease = false

        // When a binding already exists, only a pending delayed unbind from release() is
        // cancelled, so release followed quickly by connect keeps the same connection.
        if (!currentServiceBinder.get()) {
            lastTaskTime.set(System.currentTimeMillis())
            cancelTasks()
            scheduleTask =
                ScheduledTask(lastTaskTime.get(), "BindWithRetry").apply {
                    start {
                        scheduleConnect()
                    }
                }
        } else unbindServiceTask?.cancel()

        Logger.debug(
            "AsyncServiceBinder",
            "Connect service with intent =" + serviceIntent + " , isBound = " + currentServiceBinder + "}"
        )
    }

    /**
     * Marks the binder as released and schedules the unbind. [connect] resets the released state.
     */
    fun release() {
        isRelease = true
        retryTask.releaseHost()
        cancelTasks()

        // Unbinding is scheduled only when something is held. The delay comes from
        // releaseDelayTime, 0 ms by default, so the task runs on the next main-loop turn.
        if (currentServiceBinder.get() || remoteService != null) {
            lastTaskTime.set(System.currentTimeMillis())
            unbindServiceTask =
                ScheduledTask(lastTaskTime.get(), "UnBindServiceTask").apply {
                    start(task = {
                        unbindServiceInner()
                    }, delayTime = bindPolicy.releaseDelayTime)
                }
        }

        Logger.info(
            "AsyncServiceBinder",
            "Release service for = ${serviceIntent?.action} current binder = $this"
        )
    }

    fun isBinderAlive(): Boolean {
        return remoteService?.isBinderAlive == true
    }

    /**
     * Returns true only when a rebind was started. It returns false when no intent was ever given
     * or the binder is still alive.
     */
    fun ensureAlive(): Boolean {
        //Make sure remote service is active
        return if (serviceIntent != null && !isBinderAlive()) {
            rebindService()
            Logger.debug("AsyncServiceBinder", "Make sure service alive, service intent for = ${serviceIntent?.action}")
            true
        } else false
    }

    /**
     * Delayed task that runs only if no newer task was scheduled after it was created.
     */
    inner class ScheduledTask(val startTime: Long, val dsp: String) {
        private var scheduledJob: Job? = null

        fun start(delayTime: Long = 0L, task: () -> Unit) {
            scheduledJob = launch {
                delay(delayTime)
                // LOCK is shared by every instance, so the check of lastTaskTime and the task body
                // run as one step. ensureActive throws if cancel() arrived during the delay.
                synchronized(LOCK) {
                    if (startTime >= lastTaskTime.get()) {
                        this.ensureActive()
                        task()
                        Logger.debug("AsyncServiceBinder", "Cancelable task run over, task: $dsp")
                    }
                }
            }
        }

        fun cancel() {
            scheduledJob?.cancel()
        }
    }

    private fun rebindService() {
        // A released binder must not rebind. ConnectRetrier can still call this after release, so
        // the flag check is needed here.
        if (isRelease) {
            Logger.info("AsyncServiceBinder", "Service has released, quit rebind action.")
            return
        }

        lastTaskTime.set(System.currentTimeMillis())
        cancelTasks()

        rebindServiceTask = ScheduledTask(lastTaskTime.get(), "RebindServiceTask").apply {
            start {
                Logger.info("AsyncServiceBinder", "releaseAndRebindService begin.")
                unbindServiceInner()
                bindService()
            }
        }
        Logger.info("AsyncServiceBinder", "Release and bind service for = ${serviceIntent?.action}")
    }

    private fun retryConnect() {
        Logger.info(
            "AsyncServiceBinder",
            "Retry connect service, auto rebind = ${bindPolicy.autoRebind}, isRunning = ${retryTask.isScheduled()}"
        )
        // A retry loop that is already pending keeps its count. A second loop is never started on
        // top of it.
        if (bindPolicy.autoRebind && !retryTask.isScheduled()) {
            retryTask.resetCount()
            retryTask.attach(this)
        }
    }

    private fun scheduleConnect() {
        bindService()
        // If bind service fail will keep re-bind until address the retry limit
        if (!currentServiceBinder.get()) {
            retryTask.resetCount()
            retryTask.attach(this)
        }
    }

    private fun cancelTasks() {
        scheduleTask?.cancel()
        unbindServiceTask?.cancel()
        rebindServiceTask?.cancel()
        scheduleTask = null
        unbindServiceTask = null
        rebindServiceTask = null
    }

    private fun bindService(): Boolean {
        var isBound = false

        // Exceptions from bindService, such as a missing permission, are swallowed and count as
        // not bound. A null intent also yields false.
        runCatching {
            serviceIntent?.also { intent ->
                isBound = context.bindService(
                    intent,
                    serviceConnection,
                    bindPolicy.bindFlag
                )
            }
        }

        currentServiceBinder.set(isBound)
        return isBound
    }

    /**
     * Unlinks before clearing remoteService. It does not call listener.onServiceUnbind, unlike
     * resetBinder.
     */
    private fun unbindServiceInner() {
        if (remoteService != null) {
            runCatching {
                remoteService?.unlinkToDeath(deathRecipient, 0)
            }.onFailure {
                Logger.warn("AsyncServiceBinder", "unlinkToDeath error: $it")
            }
            remoteService = null
        }

        if (currentServiceBinder.get()) {
            context.unbindService(serviceConnection)
            currentServiceBinder.set(false)
        }

        Logger.info("AsyncServiceBinder", "innerUnbindService called this = ${this@AsyncServiceBinder.hashCode()}")
    }

    private fun resetBinder() {
        if (remoteService != null) {
            // getAndSet ensures the binding is released once even if death and disconnect both
            // arrive.
            if (currentServiceBinder.getAndSet(false)) {
                runCatching { context.unbindService(serviceConnection) }
            }
            remoteService = null
            listener?.onServiceUnbind()
        }
        // The retry is requested even when nothing was held, for example after onNullBinding
        // before any connection.
        retryConnect()
    }

    /**
     * With the defaults, a lost service is retried 3 times at about 600, 1200 and 1800 ms apart.
     * The default bind flag creates the service on demand.
     */
    data class BindConfig(
        var autoRebind: Boolean = true,
        val retryCountLimit: Int = 3,
        val retryIntervalTime: Long = 500L,
        val releaseDelayTime: Long = 0L,
        val bindFlag: Int = Context.BIND_AUTO_CREATE
    )

    interface Listener {
        fun onServiceBound(binder: IBinder)
        fun onServiceUnbind()
    }

    /**
     * A weak reference to the binder lets a pending retry give up if the binder is released or
     * collected. attach() restores the reference after releaseHost() cleared it.
     */
    private class ConnectRetrier(
        serviceBinder: AsyncServiceBinder,
        private val callbackHandler: Handler,
    ) : Runnable {

        private var host: WeakReference<AsyncServiceBinder>

        private var count = 0

        init {
            this.host = WeakReference(serviceBinder)
        }

        fun computeBackoff(
            retry: Int,
            intervalTime: Long = 1000,
            factor: Double = 1.2,
        ): Long {
            // Linear growth with ±20% jitter. For retry 2 and an interval of 500 ms, the base is 2
            // × 500 × 1.2 = 1200, so the delay falls between 960 and 1440 ms.
            val base = retry * intervalTime * factor
            val jitter = 0.2 * base
            return (base + Random.nextDouble(-jitter, jitter)).toLong()
        }

        @Synchronized
        fun isScheduled(): Boolean {
            return callbackHandler.hasCallbacks(this)
        }

        @Synchronized
        fun resetCount() {
            count = 0
        }

        fun releaseHost() {
            cancelPending()
            host.clear()
        }

        @Synchronized
        fun cancelPending() {
            callbackHandler.removeCallbacks(this)
        }

        // retry connect
        @Synchronized
        fun attach(host: AsyncServiceBinder) {
            if (this.host.get() == null) this.host = WeakReference(host)
            callbackHandler.removeCallbacks(this)
            callbackHandler.post(this)
        }

        override fun run() {
            val host = host.get()
            if (host == null) {
                Logger.warn("AsyncServiceBinder", "Binder has released, quit retry.")
                return
            }
            // The first run comes right after attach, so with a limit of 3 there are three rebind
            // attempts and the fourth run stops.
            count += 1
            if (count > host.bindPolicy.retryCountLimit) {
                Logger.warn(
                    "AsyncServiceBinder",
                    "Always connect service fail, Retry count = $count, Check current bindClass."
                )
                return
            }
            if (host.remoteService == null) {
                // The next run is queued before the rebind starts. If the service connects,
                // onServiceConnected removes it, and a still-null remoteService keeps the loop
                // going.
                callbackHandler.postDelayed(
                    this,
                    computeBackoff(count, host.bindPolicy.retryIntervalTime)
                )
                host.rebindService()
                Logger.info(
                    "AsyncServiceBinder",
                    "Waiting service connected timeout, begin connect service again. Retry count = $count"
                )
            } else {
                // quit loop if service connected.
                Logger.info("AsyncServiceBinder", "Service connected, quit retry, retryCount = $count")
            }
        }
    }

    companion object {
        private val LOCK = Object()
    }
}
