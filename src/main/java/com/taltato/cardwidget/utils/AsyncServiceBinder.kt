/*
 * Keeps a bound connection to a remote service described by an Intent, and reconnects when the
 * connection drops or the binder dies. Bind, unbind and rebind work runs as CancelAbleBindTask
 * coroutines stamped with taskTimeMark. configService, releaseService and releaseAndRebindService
 * bump the stamp and cancel earlier tasks, and any task with an older stamp skips its action. Once
 * connected, the binder is linked to death, the listener gets onServiceBind and remoteCallback is
 * registered; remote onChanged data is reposted to the main thread. Losses go through
 * onServiceLose into RetryConnectTask, which reruns releaseAndRebindService on the main handler
 * until a proxy is stored or the policy's limit is reached.
 */
package com.taltato.cardwidget.utils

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

import com.taltato.cardwidget.IRemoteService
import com.taltato.cardwidget.IRemoteServiceCallback

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Supplier

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * java.util.function.Supplier, which CancelAbleBindTask.begin takes, exists only from API 24.
 */
@RequiresApi(Build.VERSION_CODES.N)
@Suppress("BooleanLiteralArgument")
class AsyncServiceBinder(val context: Context, serviceListener: IServiceBindListener?) {

    // region 变量

    var serviceListener: IServiceBindListener? = serviceListener
    /**
     * Registered on each connected binder. It holds only a weak reference back to this object, so
     * binderDied does nothing once the object is collected; otherwise it starts the retry loop.
     */
    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        private val weakSelf: WeakReference<AsyncServiceBinder> = WeakReference(this@AsyncServiceBinder)

        override fun binderDied() {
            weakSelf.get()?.retryConnectService()
        }
    }
    /**
     * Main-looper handler that runs RetryConnectTask and delivers remote data to the listener.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val retryTask: RetryConnectTask = RetryConnectTask(this, mainHandler)
    private val remoteCallback: RemoteServiceCallback = RemoteServiceCallback(this)
    /**
     * Mirrors the result of the last Context.bindService call, so it can be true before
     * onServiceConnected arrives; it also decides whether unbindService is called.
     */
    private val isBound: AtomicBoolean = AtomicBoolean(false)

    /**
     * Written from ServiceConnection callbacks and bind tasks, and read by RetryConnectTask on the
     * main thread.
     */
    @Volatile
    private var remoteService: IRemoteService? = null
    private var remoteServiceIntent: Intent? = null

    /**
     * Generation stamp in milliseconds; a CancelAbleBindTask runs its action only if its markTime
     * is not older than this value.
     */
    private val taskTimeMark: AtomicLong = AtomicLong()
    /**
     * These three are kept only so that cancelAllBindTasks can cancel them.
     */
    private var bindServiceTask: CancelAbleBindTask? = null
    private var unBindServiceTask: CancelAbleBindTask? = null
    private var releaseAndBindTask: CancelAbleBindTask? = null

    /**
     * Default policy that uses every IBindPolicy default: BIND_AUTO_CREATE, auto rebind, a 2000 ms
     * interval and 3 attempts.
     */
    private var bindPolicy: IBindPolicy = object : IBindPolicy {}

    private val serviceConnection = object : ServiceConnection {

        // stopRetry comes first so that a pending retry does not tear down this new connection. If
        // linkToDeath fails, the proxy is never stored and a retry starts instead.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            retryTask.stopRetry()
            runCatching {
                service.linkToDeath(deathRecipient, 0)
            }.onFailure { throwable ->
                retryConnectService()
                Log.e(TAG, "Link to remote service to death error.", throwable)
                return
            }

            // A null proxy from asInterface, or an exception from onServiceBind or startListening,
            // leads to retryConnectService.
            remoteService = IRemoteService.Stub.asInterface(service)
            runCatching {
                remoteService?.let {
                    serviceListener?.onServiceBind(it)
                    it.startListening(remoteCallback)
                } ?: retryConnectService()
            }.onFailure { throwable ->
                retryConnectService()
                Log.e(TAG, "StartListening to remote service error.", throwable)
            }

            Log.i(TAG, "on remote service view connected, remoteService = $remoteService")
        }

        // All three loss callbacks share onServiceLose. isBound stays true, so the later rebind
        // unbinds first.
        override fun onServiceDisconnected(name: ComponentName?) {
            onServiceLose()
            Log.i(TAG, "on remote service view disconnected.")
        }

        override fun onBindingDied(name: ComponentName?) {
            onServiceLose()
            Log.i(TAG, "on remote service view bind failure because of binding died.")
        }

        override fun onNullBinding(name: ComponentName?) {
            onServiceLose()
            Log.i(TAG, "on remote service view bind failure because of null binding.")
        }
    }

    // endregion

    // region internal 方法

    @MainThread
    fun configService(intent: Intent) {
        // Does nothing while bound, so a new intent takes effect only after releaseService.
        // Otherwise it stores the intent, bumps the stamp, cancels pending tasks and queues a bind
        // that starts retrying if bindService returns false.
        if (!isBound.get()) {
            remoteServiceIntent = intent
            taskTimeMark.set(System.currentTimeMillis())
            cancelAllBindTasks()

            bindServiceTask = CancelAbleBindTask(taskTimeMark.get()).apply {
                begin {
                    bindServiceWithRetry()
                }
            }
            Log.i(TAG, "Config remote service with intent = ${intent.action} this = ${hashCode()}")
        }
    }

    /**
     * True only when a proxy is stored and its binder still reports alive; false when no proxy is
     * stored.
     */
    fun isServiceAlive(): Boolean {
        return remoteService?.asBinder()?.isBinderAlive == true
    }

    /**
     * Returns true exactly when it started a release-and-rebind, meaning an intent is configured
     * and the service is not alive. Without an intent it returns false and does nothing.
     */
    @MainThread
    fun makeSureAlive(): Boolean {
        return (remoteServiceIntent != null && !isServiceAlive()).also {
            if (it) releaseAndRebindService()
        }
    }

    /**
     * Stops retrying and cancels queued tasks before queueing the unbind. When it is neither bound
     * nor connected, only the stop and the cancel happen.
     */
    @MainThread
    fun releaseService() {
        retryTask.release()
        cancelAllBindTasks()

        if (isBound.get() || remoteService != null) {
            taskTimeMark.set(System.currentTimeMillis())
            unBindServiceTask = CancelAbleBindTask(taskTimeMark.get()).apply {
                begin {
                    innerUnbindService()
                }
            }
        }
        Log.i(TAG, "Release remote service for = ${remoteServiceIntent?.action} this = ${hashCode()}")
    }

    /**
     * The policy is read on each bind and each retry, so a change affects the next attempt.
     */
    fun setBindPolicy(bindPolicy: IBindPolicy) {
        this.bindPolicy = bindPolicy
    }

    // endregion

    // region 私有方法

    private fun bindServiceWithRetry() {
        // A refused bind resets the attempt count and starts the retry loop; an accepted bind
        // waits for onServiceConnected instead.
        bindService()
        if (!isBound.get()) {
            retryTask.resetRetryCount()
            retryTask.beginRetry()
        }
    }

    /**
     * A cancelled task that has not yet passed ensureActive in begin never runs its action.
     */
    private fun cancelAllBindTasks() {
        bindServiceTask?.cancel()
        unBindServiceTask?.cancel()
        releaseAndBindTask?.cancel()
    }

    /**
     * Returns the result of Context.bindService, or false when there is no intent or an exception
     * is thrown, and stores that value in isBound.
     */
    private fun bindService(): Boolean = runCatching<Boolean> {
        remoteServiceIntent?.let {
            return@runCatching context.bindService(it, serviceConnection, bindPolicy.bindFlags)
        }
        return@runCatching false
    }.getOrDefault(false).also {
        isBound.set(it)
    }

    /**
     * Failures of stopListening are swallowed so that the unlink and the unbind still run.
     * unbindService is called only while isBound is true, because unbinding a connection that is
     * not registered throws IllegalArgumentException.
     */
    private fun innerUnbindService() {
        remoteService?.let {
            runCatching {
                remoteService?.stopListening(remoteCallback)
            }
            runCatching {
                remoteService?.asBinder()?.unlinkToDeath(deathRecipient, 0)
            }.onFailure {
                Log.e(TAG, "unlinkToDeath error: $it")
            }
            remoteService = null
        }

        if (isBound.get()) {
            context.unbindService(serviceConnection)
            isBound.set(false)
        }
        Log.i(TAG, "innerUnbindService called this = ${hashCode()}")
    }

    /**
     * Clears the proxy, tells the listener, and starts the retry loop if the policy allows it.
     */
    private fun onServiceLose() {
        remoteService = null
        serviceListener?.onServiceUnbind()
        retryConnectService()
    }

    /**
     * Binder callbacks arrive on a binder thread; posting moves onChanged onto the main thread.
     */
    private fun receiveRemoteData(bundle: Bundle?) {
        mainHandler.post {
            serviceListener?.onChanged(bundle)
        }
    }

    /**
     * beginRetry removes any pending run before posting, so repeated calls leave a single run
     * queued, and the attempt count is reset.
     */
    private fun retryConnectService() {
        if (bindPolicy.isAutoReBind) {
            retryTask.beginRetry()
            retryTask.resetRetryCount()
        }
    }

    /**
     * Unbind and bind run in one task under TASK_LOCK, so no other bind task can run between them.
     */
    private fun releaseAndRebindService() {
        taskTimeMark.set(System.currentTimeMillis())
        cancelAllBindTasks()

        releaseAndBindTask = CancelAbleBindTask(taskTimeMark.get()).apply {
            begin {
                Log.i(TAG, "releaseAndRebindService begin.")
                innerUnbindService()
                bindService()
            }
        }
        Log.i(TAG, "Release and bind service for = ${remoteServiceIntent?.action}")
    }

    // endregion

    // region 内部类和接口

    inner class CancelAbleBindTask(val markTime: Long) {

        /**
         * The launched job, kept so that cancel can stop it.
         */
        private var task: Job? = null

        /**
         * The action runs under the global TASK_LOCK only if no newer stamp has been set. For
         * example, with markTime 1000 and a later releaseService that sets the stamp to 1005, this
         * task skips its action.
         */
        @MainThread
        fun begin(action: Supplier<Unit>) {
            task = AppDispatchers.scope().launch {
                synchronized(TASK_LOCK) {
                    if (markTime >= taskTimeMark.get()) {
                        ensureActive()
                        action.get().also {
                            Log.d(TAG, "Bind task run over, task = $action")
                        }
                    }
                }
            }
        }

        @MainThread
        fun cancel() {
            task?.cancel()
        }
    }

    /**
     * Holds the binder object weakly; once that object is collected, remote updates are dropped.
     */
    private class RemoteServiceCallback(serviceBinder: AsyncServiceBinder) : IRemoteServiceCallback.Stub() {
        private val weakReference: WeakReference<AsyncServiceBinder> = WeakReference(serviceBinder)

        override fun onChanged(bundle: Bundle?) {
            weakReference.get()?.receiveRemoteData(bundle)
        }
    }

    /**
     * Self-posting main-handler runnable that drives the reconnect loop, with retryCount limiting
     * attempts per loop.
     */
    private class RetryConnectTask(serviceBinder: AsyncServiceBinder, val callbackHandler: Handler) : Runnable {
        private var retryCount: Int = 0
        private val weakReference: WeakReference<AsyncServiceBinder> = WeakReference(serviceBinder)

        /**
         * Removing first keeps at most one run of this task queued.
         */
        @Synchronized
        fun beginRetry() {
            callbackHandler.removeCallbacks(this)
            callbackHandler.post(this)
        }

        @Synchronized
        fun stopRetry() {
            callbackHandler.removeCallbacks(this)
        }

        @Synchronized
        fun resetRetryCount() {
            retryCount = 0
        }

        fun release() {
            stopRetry()
        }

        override fun run() {
            weakReference.get()?.let {
                // Each run counts one attempt. With the default limit of 3, runs 1 to 3 rebind
                // 2000 ms apart and run 4 logs and stops. A stored proxy also stops the loop. The
                // next run is posted before rebinding, so the check repeats after the interval.
                retryCount++
                if (retryCount > it.bindPolicy.reBindLimitCount) {
                    Log.e(TAG, "Always connect service fail, Retry count = $retryCount, Check current bindClass.")
                    return
                }

                if (it.remoteService != null) {
                    Log.i(TAG, "Service connected, quit retry, retryCount = $retryCount")
                    return
                }
                callbackHandler.postDelayed(this, it.bindPolicy.rebindInterval)
                it.releaseAndRebindService()
                Log.i(TAG, "Waiting service connected timeout, begin connect service again. Retry count = $retryCount")
            }
        }
    }

    /**
     * Listener that receives onChanged through the callback interface, plus bind and unbind
     * notices.
     */
    interface IServiceBindListener : IRemoteServiceCallback {
        fun onServiceBind(remoteService: IRemoteService)
        fun onServiceUnbind()

        /**
         * The default null binder lets implementers supply only the callbacks.
         */
        override fun asBinder(): IBinder? {
            return null
        }
    }

    /**
     * Every property has a default, so an implementer overrides only the values it changes.
     */
    interface IBindPolicy {
        /**
         * 绑定 flags
         *
         * @see Context.BIND_AUTO_CREATE
         * @see Context.BIND_DEBUG_UNBIND
         * @see Context.BIND_IMPORTANT
         * @see Context.BIND_ALLOW_OOM_MANAGEMENT
         * @see Context.BIND_WAIVE_PRIORITY
         * @see Context.BIND_ADJUST_WITH_ACTIVITY
         */
        val bindFlags: Int get() = Context.BIND_AUTO_CREATE

        /**
         * 服务异常断开时, 是否尝试重新绑定
         */
        val isAutoReBind: Boolean get() = true

        /**
         * 自动重试连接服务时的延迟
         */
        val rebindInterval: Long get() = RETRY_INTERVAL

        /**
         * 自动重试连接最大次数
         */
        val reBindLimitCount: Int get() = RETRY_LIMIT_COUNT

        companion object {
            private const val RETRY_INTERVAL = 2000L
            private const val RETRY_LIMIT_COUNT = 3
        }
    }

    /**
     * TASK_LOCK is shared by every AsyncServiceBinder instance, so bind tasks of all instances run
     * one at a time.
     */
    companion object {
        private const val TAG = "AsyncServiceBinder"
        private val TASK_LOCK = Object()
    }

    // endregion
}
