/*
 * Binds to a remote AI widget service, registers a callback on it, and rebinds after binder death,
 * disconnection or a failed setup. The public calls `configService`, `makeSureAlive` and
 * `releaseService` each cancel pending bind jobs, stamp `taskTimeMark` with `nanoTime` and launch
 * a `CancelAbleBindTask`. Those tasks run one at a time under `mutex` and do their work only while
 * their stamp is still the latest. Connection callbacks and the death recipient feed
 * `retryConnectService`, which posts `RetryConnectTask` on the main looper to rebind until
 * connected or out of attempts. `configService` must run first, because binding needs the stored
 * intent.
 */
package com.taltato.cardwidget.ixnovan

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import app.common.AppDispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Supplier

/**
 * Ai ServiceBinder Helper.
 * This class Manage AIService Starts and Binds,Offer a series of servicing interface to connect
 * AI Service.
 * Automated support for reconnection mechanisms.
 *
 * @param context
 * @param serviceListener Receiving a callback from the establishment or release of a connection
 *                        between the server and the client; equivalent to the
 *                        [ServiceConnection.onServiceConnected] and
 *                        [ServiceConnection.onServiceDisconnected]
 */
@RequiresApi(Build.VERSION_CODES.N)
class AIServiceBinderHelper(
    val context: Context,
    serviceListener: IServiceBindListener?,
) {
    /**
     * Reassigning this changes who gets `onServiceBind` and `onServiceUnbind`, but not where
     * `ixnoVanCallback` forwards calls, since that captured the listener at construction.
     */
    var serviceListener: IServiceBindListener? = serviceListener
    private val deathRecipient = IBinder.DeathRecipient { retryConnectService() }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The retry task holds this helper only weakly and posts on the main looper, so retries keep
     * running on the main thread.
     */
    private val retryTask = RetryConnectTask(this, mainHandler)

    private val ixnoVanCallback = IxnoVanCallback(this.serviceListener)
    /**
     * True once `bindService` has succeeded, even before `onServiceConnected`; `aiService` is what
     * marks a live connection.
     */
    private val isBound = AtomicBoolean(false)
    /**
     * Each new bind task takes the current `nanoTime`; any queued task carrying an older stamp
     * skips its work.
     */
    private val taskTimeMark = AtomicLong(0)
    /**
     * The default policy keeps every interface default: 5 attempts, 2000 ms apart,
     * `BIND_AUTO_CREATE`, with auto-rebind on.
     */
    private var bindPolicy:IBindPolicy = object : IBindPolicy {}

    @Volatile
    private var aiService: IAIWidgetService? = null
    private var remoteServiceIntent: Intent? = null

    /**
     * Serializes bind tasks; [taskTimeMark] makes sure only the latest task runs.
     */
    private val mutex = Mutex()
    /**
     * There is one slot per task kind, so `cancelAllBindTasks` can reach the latest job of each
     * kind.
     */
    private var bindServiceTask: CancelAbleBindTask? = null
    private var unBindServiceTask: CancelAbleBindTask? = null
    private var releaseAndBindTask: CancelAbleBindTask? = null


    private val serviceConnection = object : ServiceConnection {

        override fun onNullBinding(name: ComponentName?) {
            Log.i(TAG, "onNullBinding")
            onServiceLose()
        }

        override fun onBindingDied(name: ComponentName?) {
            Log.i(TAG, "onBindingDied.")
            onServiceLose()
        }

        // First stops any pending retry, then links death and starts listening; if either step
        // throws, `aiService` is cleared and a retry is queued.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            retryTask.stopRetry()
            // A repeated connect while a service is already held is ignored, so the callback is
            // not registered twice.
            if (aiService != null) {
                return
            }
            aiService = IAIWidgetService.Stub.asInterface(service)
            kotlin.runCatching {
                service.linkToDeath(deathRecipient, 0)
            }.onFailure {
                Log.e(TAG, "linkToDeath error.", it)
                aiService = null
                retryConnectService()
                return
            }
            Log.i(TAG, "onServiceConnected, aiService = $aiService")
            val serviceInterface = aiService
            kotlin.runCatching {
                serviceInterface?.startListening(ixnoVanCallback)
            }.onFailure {
                Log.e(TAG, "startListening error.", it)
                // The link made just above is undone so that a later death does not queue a second
                // retry.
                runCatching { service.unlinkToDeath(deathRecipient, 0) }
                aiService = null
                retryConnectService()
                return
            }
            val listener = serviceListener
            // With no listener, the connection is not reported and a retry is posted; that retry
            // run then quits at once, because `aiService` is already set.
            if (serviceInterface == null || listener == null){
                retryConnectService()
            } else {
                listener.onServiceBind(serviceInterface)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.i(TAG, "onServiceDisconnected.")
            onServiceLose()
        }
    }

    /**
     * Returns false without acting when already bound; a missing intent or an exception from
     * `bindService` also counts as failure.
     */
    private fun bindService(): Boolean {
        if (isBound.get()) {
            return false
        }
        Log.d(TAG, "bindService")
        val isBound = runCatching {
            val intent = remoteServiceIntent
            intent != null && context.bindService(intent, serviceConnection, bindPolicy.bindFlags)
        }.getOrDefault(false)
        this.isBound.set(isBound)
        return isBound
    }

    /**
     * A failed bind falls back to the retry loop instead of giving up.
     */
    private fun bindServiceWithRetry() {
        if (!isBound.get()) {
            bindService()
        }
        if (!isBound.get()) {
            retryTask.beginRetry()
        }
    }

    /**
     * Cancel all bind task, it makes sure all binding task is queue-free to executed.
     */
    private fun cancelAllBindTasks() {
        bindServiceTask?.cancel()
        unBindServiceTask?.cancel()
        releaseAndBindTask?.cancel()
    }

    /**
     * Stops listening and unlinks death before unbinding, so the coming disconnect does not
     * trigger `deathRecipient`; `aiService` is cleared only when a binding existed.
     */
    private fun innerUnbindService() {
        Log.i(TAG, "innerUnbindService")
        if (aiService != null) {
            kotlin.runCatching {
                aiService?.stopListening(ixnoVanCallback)
            }
            kotlin.runCatching {
                aiService?.asBinder()?.unlinkToDeath(deathRecipient, 0)
            }.onFailure {
                Log.e(TAG, "unlinkToDeath error: $it")
            }
        }
        if (isBound.get()) {
            context.unbindService(serviceConnection)
            isBound.set(false)
            aiService = null
        }
    }

    /**
     * Shared by the null-binding, binding-died and disconnected callbacks: drops the service,
     * tells the listener, then retries if the policy allows.
     */
    private fun onServiceLose() {
        aiService = null
        serviceListener?.onServiceUnbind()
        retryConnectService()
    }

    /**
     * Release service, unbind self and bind again.
     */
    private fun releaseAndRebindService() {
        // The new stamp makes any task still waiting on the mutex skip its work, so only this
        // unbind-then-bind runs.
        cancelAllBindTasks()
        taskTimeMark.set(System.nanoTime())
        val task = CancelAbleBindTask(taskTimeMark.get())
        task.begin {
            Log.i(TAG, "releaseAndRebindService begin.")
            innerUnbindService()
            bindService()
            Log.i(TAG, "releaseAndRebindService end.")
        }
        releaseAndBindTask = task
    }

    /**
     * `beginRetry` replaces any queued run with an immediate post. The count is reset after
     * posting, so the coming run starts again at 1.
     */
    private fun retryConnectService() {
        if (bindPolicy.isAutoReBind) {
            Log.i(TAG, "retryConnectService")
            retryTask.beginRetry()
            retryTask.resetRetryCount()
        }
    }

    /**
     * Binds the service described by [intent] if it is not bound yet.
     * Should be called on the main thread.
     *
     * @param intent connect service intent
     */
    @MainThread
    fun configService(intent: Intent) {
        // Does nothing once bound; a different intent passed here is not stored until the helper
        // is released.
        if (isBound.get()) {
            return
        }
        this.remoteServiceIntent = intent
        cancelAllBindTasks()
        taskTimeMark.set(System.nanoTime())
        val task = CancelAbleBindTask(taskTimeMark.get())
        task.begin {
            bindServiceWithRetry()
        }
        bindServiceTask = task
        Log.i(
            TAG,
            "configService with intent == " + intent.action + " this = " + hashCode()
        )
    }

    /**
     * 服务是否存活.
     *
     * @return 服务是否存活
     */
    fun isServiceAlive(): Boolean {
        return aiService?.asBinder()?.isBinderAlive == true
    }

    /**
     * Make sure service is alive, if it died, rebind it once again.
     */
    @MainThread
    fun makeSureAlive(): Boolean {
        // Returns true only when a rebind was scheduled; with no intent configured it returns
        // false and does nothing.
        val isRelease = remoteServiceIntent != null && !isServiceAlive()
        if (isRelease) {
            Log.i(TAG, "isServiceAlive = false, releaseAndRebindService.")
            releaseAndRebindService()
        }
        return isRelease
    }

    /**
     * Stops retrying and unbinds the service if it is bound or connected.
     * Should be called on the main thread.
     */
    @MainThread
    fun releaseService() {
        cancelAllBindTasks()
        // Removes queued retries so a pending run cannot bind again after release.
        retryTask.release()
        // An unbind task is launched only if there is a binding or a service to drop.
        if (isBound.get() || aiService != null) {
            taskTimeMark.set(System.nanoTime())
            val task = CancelAbleBindTask(taskTimeMark.get())
            task.begin {
                innerUnbindService()
            }
            unBindServiceTask = task
        }
        val action = remoteServiceIntent?.action
        Log.i(
            TAG,
            "releaseService action = $action this = ${hashCode()}"
        )
    }

    /**
     * Sets the policy used for binding and rebinding the service.
     */
    fun setBindPolicy(bindPolicy: IBindPolicy) {
        this.bindPolicy = bindPolicy
    }

    private class RetryConnectTask(
        serviceBinder: AIServiceBinderHelper,
        val callbackHandler: Handler
    ) : Runnable {
        private var retryCount = 0
        private val weakReference =
            WeakReference(serviceBinder)

        @Synchronized
        fun beginRetry() {
            callbackHandler.removeCallbacks(this)
            callbackHandler.post(this)
        }

        fun release() {
            stopRetry()
        }

        @Synchronized
        fun resetRetryCount() {
            retryCount = 0
        }

        override fun run() {
            Log.d(TAG, "RetryConnectTask")
            val binderHelper = weakReference.get() ?: return
            // With the default policy (limit 5, 2000 ms), runs 1 to 5 each rebind, about 2 s
            // apart; the sixth run has count 6 > 5 and stops without rescheduling.
            retryCount++
            if (retryCount > binderHelper.bindPolicy.reBindLimitCount) {
                Log.e(
                    TAG,
                    "Always connect service fail, Retry count = $retryCount, Check current bindClass."
                )
                return
            }
            if (binderHelper.aiService != null) {
                Log.i(
                    TAG,
                    "Service connected, quit retry, retryCount = $retryCount"
                )
                return
            }
            // The next check is scheduled before rebinding; a successful connect cancels it via
            // `stopRetry` in `onServiceConnected`.
            callbackHandler.postDelayed(this, binderHelper.bindPolicy.rebindInterval)
            binderHelper.releaseAndRebindService()
            Log.i(
                TAG, "Waiting service connected timeout, " +
                        "begin connect service again. Retry count = $retryCount"
            )
        }

        @Synchronized
        fun stopRetry() {
            callbackHandler.removeCallbacks(this)
        }
    }

    /**
     * Wraps one coroutine job so a newer public call can cancel it before it starts or while it
     * waits for the lock.
     */
    private inner class CancelAbleBindTask constructor(
        val markTime: Long
    ) {
        private var taskJob: Job? = null

        @MainThread
        fun begin(task: Supplier<Unit>) {
            taskJob = AppDispatchers.appScope().launch {
                mutex.withLock {
                    // Only the most recently stamped task does work; older ones pass through the
                    // lock and do nothing.
                    if (markTime == taskTimeMark.get()) {
                        // Throws if the job was cancelled while it waited for the mutex, so a
                        // superseded task stops here.
                        ensureActive()
                        task.get()
                    }
                    // This is logged for skipped tasks as well, not only for tasks that ran.
                    Log.d(TAG, "Bind task run over")
                }
            }
        }

        @MainThread
        fun cancel() {
            taskJob?.cancel()
        }
    }

    /**
     * This stub is what `startListening` registers with the remote side; it relays each call to
     * the listener.
     */
    private class IxnoVanCallback(listener: IServiceBindListener?) :
        IAIWidgetCallBack.Stub() {

        /**
         * Held weakly, so remote calls become no-ops once the listener has been collected.
         */
        private val weakReference = WeakReference(listener)

        override fun onReactLoadResult(widgetId: Int, bundleId: String, result: Int) {
            val binderListener = weakReference.get()
            Log.i(TAG, "AIServiceBinderHelper onReactLoadResult: binderListener = $binderListener")
            binderListener?.onReactLoadResult(widgetId, bundleId, result)
        }

        override fun onMoveGestureEnabled(widgetId: Int, enabled: Boolean) {
            weakReference.get()?.onMoveGestureEnabled(widgetId, enabled)
        }

        override fun onSurfaceTouchDownEvent(widgetId: Int, eventTime: Long) {
            weakReference.get()?.onSurfaceTouchDownEvent(widgetId, eventTime)
        }

        /**
         * Returns null to the remote caller when the listener is gone.
         */
        override fun getLauncherActivityOptions(widgetId: Int): Bundle? {
            return weakReference.get()?.getLauncherActivityOptions(widgetId)
        }
    }

    /**
     * Every member has a default, so an implementation overrides only what it needs.
     */
    interface IBindPolicy {
        /**
         * Retry count if connect AIService failed.
         *
         */
        val reBindLimitCount get() = RETRY_LIMIT_COUNT

        val bindFlags get() = Context.BIND_AUTO_CREATE

        val rebindInterval get() = RETRY_INTERVAL

        val isAutoReBind get() = true

        companion object {
            private const val RETRY_LIMIT_COUNT = 5
            private const val RETRY_INTERVAL = 2000L
        }
    }

    interface IServiceBindListener: IAIWidgetCallBack{
        /**
         * The listener is not itself a binder; remote calls reach it through `IxnoVanCallback`,
         * which is the actual stub.
         */
        override fun asBinder(): IBinder? = null

        fun onServiceBind(service: IAIWidgetService)
        fun onServiceUnbind()
    }

    companion object {
        private const val TAG = "AiServiceBinderHelper"
    }
}
