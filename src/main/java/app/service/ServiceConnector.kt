/*
 * Keeps one bound Android service connection alive and hands its converted interface to suspending
 * callers. callService waits in awaitBinder, which returns the stored interface or creates a
 * shared CompletableDeferred and starts bindWithRetry on an IO scope. onServiceConnected stores
 * the interface, resets the attempt count and completes that deferred. A dead binder, reported by
 * linkToDeath, onServiceDisconnected or a DeadObjectException during a call, clears the interface
 * and starts a new bind unless disconnect has set the manual flag. The binder reference, pending
 * deferred, attempt count and manual flag are atomics shared by these paths.
 */
package app.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import app.binder.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * binderAsInterface turns the raw IBinder from onServiceConnected into the interface given to
 * callService blocks; params sets the retry count, delays and default call timeout.
 */
class ServiceConnector(private val context: Context, private val intent: Intent, private val binderAsInterface: (IBinder) -> IInterface, private val params: ConnectionParams) {
    // 使用 SupervisorJob 的协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 手动断开连接标志
    private val manuallyDisconnected = AtomicBoolean(false)

    // 连接状态管理
    private val binder = AtomicReference<IInterface?>(null)

    // 重连任务
    private val reconnectJob = AtomicReference<CompletableDeferred<IInterface>?>(null)
    /**
     * Counts failed bindService calls across reconnect rounds; bindWithRetry resumes from it and
     * onServiceConnected resets it to 0, so maxReconnectCount limits consecutive failures.
     */
    private val reconnectAttempts = AtomicReference(0)

    companion object {
        private val DEFAULT_TIMEOUT = 20.seconds
    }

    // 服务连接回调
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.debug("ServiceConnector","ServiceConnector connected to service: $name")

            // 将原始 binder 转换为接口
            val binderInterface = binderAsInterface.invoke(binder!!)
            // The qualifier is needed because the callback's IBinder parameter is also named
            // binder.
            this@ServiceConnector.binder.set(binderInterface)

            // 重置重连计数
            reconnectAttempts.set(0)

            // 连接成功，完成所有等待的调用
            val job = reconnectJob.getAndSet(null)
            // Only the deferred pending at this moment is completed; taking it with
            // getAndSet(null) lets a later death create a fresh one.
            job?.let {
                scope.launch {
                    it.complete(binderInterface)
                }
            }
            // If linkToDeath fails, death is still noticed through onServiceDisconnected or a
            // DeadObjectException caught in callService.
            try {
                binder.linkToDeath({
                    Logger.debug("ServiceConnector","ServiceConnector DeathRecipient")
                    onBinderDied()
                }, 0)
            } catch (e: Throwable) {
                Logger.debug("ServiceConnector","ServiceConnector DeathRecipient linkToDeath failed")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.debug("ServiceConnector","ServiceConnector disconnected to service: $name")
            onBinderDied()
        }
    }

    // 计算重连延迟时间（可选指数退避）
    private fun computeReconnectDelay(attempt: Int): Long {
        if (!params.useExponentialBackoff) {
            return params.reconnectDelay.inWholeMilliseconds
        }
        // attempt is at least 1 because bindWithRetry increments before calling. With a 1 s base,
        // attempt 3 gives 1000 * (1 shl 2) = 4000 ms; attempt 5 gives 16000 ms, capped to the
        // 10000 ms default maximum.
        val exponentialDelay = params.reconnectDelay.inWholeMilliseconds * (1L shl (attempt - 1))
        return exponentialDelay.coerceAtMost(params.maxReconnectDelay.inWholeMilliseconds)
    }

    // 等待 binder 就绪
    private suspend fun awaitBinder(timeout: Duration): IInterface {
        // Clearing the flag means any call made after disconnect turns automatic reconnect back
        // on.
        manuallyDisconnected.set(false)
        // 快速路径：连接已建立
        binder.get()?.let { return it }

        // Callers arriving while a bind is pending share the same deferred; only when none is
        // stored is a new one created and a bind launched.
        val deferred = reconnectJob.updateAndGet { ensureReconnectJob(it) }!!
        // The bind starts before the deferred is stored, so its connection may already have come
        // and completed none: take its binder and clear the deferred.
        binder.get()?.let { reconnectJob.compareAndSet(deferred, null); return it }
        // This timeout bounds only the wait; callService also wraps the whole call in the same
        // duration.
        return withTimeout(timeout) {
            deferred.await()
        }
    }

    // 确保重连任务存在
    private fun ensureReconnectJob(job: CompletableDeferred<IInterface>?): CompletableDeferred<IInterface>? {
        if (job == null) {
            val deferred = CompletableDeferred<IInterface>()
            launchReconnect(deferred)
            return deferred
        }
        return job
    }

    // 判断异常是否是 Binder 死亡
    private fun isBinderDead(e: Throwable): Boolean {
        // A RemoteException counts as death only when its cause is a DeadObjectException;
        // callService rethrows every other failure.
        return when (e) {
            is DeadObjectException -> true
            is RemoteException -> e.cause is DeadObjectException
            else -> false
        }
    }

    // 处理 Binder 死亡
    private fun onBinderDied() {
        Logger.warn("ServiceConnector","Binder died, triggering reconnect")
        // Clearing the reference first makes awaitBinder wait for the new connection instead of
        // returning the dead interface.
        binder.set(null)
        reconnect()
    }

    // 启动重连任务
    private fun launchReconnect(deferred: CompletableDeferred<IInterface>) {
        scope.launch {
            bindWithRetry(deferred)
        }
    }

    // 触发重连
    private fun reconnect() {
        if (manuallyDisconnected.get()) {
            Logger.debug("ServiceConnector","Manual disconnect, skipping reconnect")
            return
        }
        Logger.debug("ServiceConnector","Triggering reconnect")

        val deferred = CompletableDeferred<IInterface>()
        // compareAndSet installs the new deferred only when none is pending, so several death
        // reports for one failure launch a single bind.
        if (reconnectJob.compareAndSet(null, deferred)) {
            launchReconnect(deferred)
        } else {
            Logger.debug("ServiceConnector","Reconnect already in progress")
        }
    }

    // 带重试的绑定逻辑
    private suspend fun bindWithRetry(deferred: CompletableDeferred<IInterface>) {
        // Starting from the shared count makes failures from earlier rounds count toward the
        // limit; with the default of 5, a round starting at 3 has two attempts left.
        var attempts = reconnectAttempts.get()

        // 建立连接
        while (attempts < params.maxReconnectCount) {
            // A disconnect during the retry delay cancels this bind.
            if (deferred.isCancelled) return

            try {
                Logger.debug("ServiceConnector","Attempting to bind service, attempt=$attempts")
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    throw IllegalStateException("bindService returned false")
                }
                // 绑定调用本身成功即返回；真正连接结果由 onServiceConnected/Disconnected 回调驱动
                Logger.debug("ServiceConnector","bindService call succeeded")
                // Returns without completing the deferred; onServiceConnected completes it later,
                // otherwise the waiting caller's timeout fires.
                return
            } catch (e: Exception) {
                Logger.exception("ServiceConnector","bindService failed on attempt=$attempts", e)
                attempts += 1
                reconnectAttempts.set(attempts)
                // Waiting callers receive the RuntimeException; the deferred is cleared only if it
                // is still the current one, so a newer round is left alone.
                if (attempts >= params.maxReconnectCount) {
                    val exception = RuntimeException("Max reconnect attempts exceeded")
                    deferred.completeExceptionally(exception)
                    reconnectJob.compareAndSet(deferred, null)
                    Logger.error("ServiceConnector","Max reconnect attempts exceeded")
                    return
                }

                val delayMs = computeReconnectDelay(attempts)
                Logger.debug("ServiceConnector","Retrying in ${delayMs}ms")
                delay(delayMs)
            }
        }
    }

    // 在超时内等待连接并调用服务，Binder 死亡时重连后重试一次
    suspend fun <T> callService(timeout: Duration = params.callTimeout, block: suspend (IInterface) -> T): T {
        // The outer timeout covers waiting, the block and the single retry together, so a retry
        // cannot extend the call beyond timeout.
        return withTimeout(timeout) {
            val binder = awaitBinder(timeout)
            // 在 IO 线程同步运行 binder 调用
            withContext(Dispatchers.IO) {
                try {
                    block.invoke(binder)
                } catch (e: Exception) {
                    // Only one retry follows a dead binder; an exception from the second block
                    // call propagates unchanged.
                    if (isBinderDead(e)) {
                        Logger.exception("ServiceConnector","Binder dead during call, reconnecting",e)
                        onBinderDied()
                        // 重新等待连接并重试一次
                        val binder = awaitBinder(timeout)
                        block.invoke(binder)
                    } else {
                        Logger.exception("ServiceConnector","Exception during call",e)
                        throw e
                    }
                }
            }
        }
    }

    // 断开连接
    fun disconnect() {
        Logger.debug("ServiceConnector","ServiceConnector disconnect called.")
        // Setting the flag first makes reconnect ignore later death reports; the cancelled
        // deferred stops bindWithRetry at its next check and fails waiting callers with
        // CancellationException.
        manuallyDisconnected.set(true)
        val job = reconnectJob.getAndSet(null)
        job?.cancel(CancellationException("ServiceConnector disconnected"))

        binder.set(null)
        Logger.debug("ServiceConnector","ServiceConnector disconnecting and unbinding service.")
        // unbindService throws IllegalArgumentException when the connection is not bound, for
        // example after disconnect was already called; runCatching discards it.
        runCatching {
            context.unbindService(connection)
        }
    }

    // 连接参数配置
    data class ConnectionParams(
        val maxReconnectCount: Int = 5,
        val reconnectDelay: Duration = 1.seconds,
        val maxReconnectDelay: Duration = 10.seconds,
        val useExponentialBackoff: Boolean = true,
        val callTimeout: Duration = 5.seconds
    )
}
