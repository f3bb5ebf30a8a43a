/*
 * Gives the app one place to run work off or on particular threads: the main thread, lazily
 * started helper HandlerThreads, and three thread pools created on first use and kept in a cache
 * keyed by pool name. Handler-based calls run the task inline when the caller is already on the
 * target looper and post it otherwise. Pool calls build a fresh PoolType key each time and depend
 * on name-based equality to reuse the cached executor. Pool threads come from NamedThreadFactory,
 * which names them and logs errors from their tasks.
 */
package app.binder

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ExecutorUtils {
    /**
     * Never below 2, so a single-core device still gets 3 IO core threads and 6 max.
     */
    private val cpuParallelism: Int =
        Runtime.getRuntime().availableProcessors().coerceAtLeast(2)

    /**
     * With 4 processors this gives 5 core threads and 10 max threads.
     */
    private val ioCoreThreads: Int = cpuParallelism + 1
    private val ioMaxThreads: Int = ioCoreThreads * 2
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val executorCache: ConcurrentHashMap<PoolType, ExecutorService> =
        ConcurrentHashMap()

    /**
     * Equality and hash use only the name, so every new CachePoolType() finds the same cache
     * entry.
     */
    sealed class PoolType(val name: String) {
        class SinglePoolType(dsp: String = "SINGLE") : PoolType(dsp)
        class CachePoolType(dsp: String = "CACHE") : PoolType(dsp)
        class IoPoolType(dsp: String = "IO") : PoolType(dsp)

        override fun equals(other: Any?): Boolean {
            return if (other is PoolType) {
                other.name == name
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }

    /**
     * A rejected task is only logged and never run.
     */
    class LoggingRejectionPolicy : ThreadPoolExecutor.DiscardPolicy() {
        override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
            Logger.error(
                "ExecutorUtils",
                "Task can not be executed because pool is over size. Please check."
            )
        }
    }

    class NamedThreadFactory(
        poolName: String,
        private val priority: Int,
    ) : ThreadFactory {

        /**
         * Lazy, so the pool number is taken from the shared counter only when the first thread is
         * made.
         */
        private val namePrefix: String by lazy {
            "$poolName-pool-${poolCounter.getAndIncrement()}-thread-"
        }

        /**
         * Catches any Throwable from the task inside run, so the error is logged with the task and
         * the thread ends normally.
         */
        private class SafeThread(
            private val task: Runnable,
            name: String,
        ) : Thread(task, name) {

            override fun run() {
                try {
                    super.run()
                } catch (e: Throwable) {
                    Logger.error(
                        "ExecutorUtils",
                        "Execute task error =$e, task  = $task"
                    )
                }
            }
        }

        override fun newThread(r: Runnable): Thread {
            // Pool and thread numbers share one counter across all factories. For the first
            // factory to make a thread, the counter goes 1 to 2 for the prefix, then to 3, giving
            // "CACHE-pool-1-thread-3".
            val threadName = "$namePrefix${poolCounter.incrementAndGet()}"
            val thread = SafeThread(r, threadName)
            thread.uncaughtExceptionHandler =
                Thread.UncaughtExceptionHandler { failedThread, error -> logUncaughtError(failedThread, error) }
            thread.priority = priority
            return thread
        }

        companion object {
            private val poolCounter = AtomicInteger(1)

            private fun logUncaughtError(thread: Thread, e: Throwable) {
                Logger.error(
                    "ExecutorUtils",
                    "un catch thread error, thread name = ${thread.name}, error = ${e.message}"
                )
            }
        }
    }

    /**
     * The thread is started on first use and never quit.
     */
    private val uiHelperHandler: Handler by lazy {
        val t = HandlerThread("UI_HELPER", Process.THREAD_PRIORITY_FOREGROUND)
        t.start()
        Handler(t.looper)
    }

    fun runOrPostToUiHelper(r: Runnable) {
        runOrPost(r, uiHelperHandler)
    }


    private val cardHandler: Handler by lazy {
        val t = HandlerThread("CARD_WIDGET_BINDER", Process.THREAD_PRIORITY_FOREGROUND)
        t.start()
        Handler(t.looper)
    }

    private val ldHelperHandler: Handler by lazy {
        val thread = HandlerThread("LD_HELPER", Process.THREAD_PRIORITY_DEFAULT)
        thread.start()
        return@lazy Handler(thread.looper)
    }

    /**
     * Running inline on the target thread skips ahead of messages already queued there, while
     * posting keeps order behind them.
     */
    private fun runOrPost(r: Runnable, handler: Handler) {
        if (handler.looper === Looper.myLooper()) {
            r.run()
            return
        }
        handler.post(r)
    }

    @JvmStatic
    fun runOnMainThread(command: Runnable) {
        if (Looper.myLooper() === Looper.getMainLooper()) {
            command.run()
        } else {
            mainHandler.post(command)
        }
    }

    /**
     * Always posts, even from the main thread, so the task runs after the current message
     * finishes.
     */
    @JvmStatic
    fun postToMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun postToMainDelayed(runnable: Runnable, delay: Long) {
        mainHandler.postDelayed(runnable, delay)
    }

    /**
     * Removes only pending posts of this same Runnable instance. A task already run inline cannot
     * be cancelled.
     */
    @JvmStatic
    fun cancelMainTask(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun postToLdHelper(runnable: Runnable) {
        runOrPost(runnable, ldHelperHandler)
    }

    @JvmStatic
    fun postToLdHelperAtFront(runnable: Runnable) {
        if (ldHelperHandler.looper === Looper.myLooper()) {
            runnable.run()
            return
        }
        // Puts the task ahead of every pending message on the LD_HELPER queue.
        ldHelperHandler.postAtFrontOfQueue(runnable)
    }

    fun postToLdHelperDelayed(runnable: Runnable, delay: Long) {
        // A positive delay is always honoured by posting, even from the helper thread itself.
        if (ldHelperHandler.looper === Looper.myLooper() && delay <= 0) {
            runnable.run()
            return
        }
        ldHelperHandler.postDelayed(runnable, delay)
    }

    fun cancelLdHelperTask(runnable: Runnable) {
        ldHelperHandler.removeCallbacks(runnable)
    }

    private fun getExecutor(poolType: PoolType): ExecutorService {
        // Creates on a miss and stores the result, so later calls reuse the executor.
        var executor = executorCache[poolType]
        if (executor == null) {
            executor = ExecutorFactory.createExecutor(poolType)
            executorCache[poolType] = executor
        }
        return executor
    }

    @JvmStatic
    fun executeCached(command: Runnable) {
        getExecutor(PoolType.CachePoolType()).execute(command)
    }

    @JvmStatic
    fun executeSingle(command: Runnable) {
        getExecutor(PoolType.SinglePoolType()).execute(command)
    }

    @JvmStatic
    fun executeIo(command: Runnable) {
        getExecutor(PoolType.IoPoolType()).execute(command)
    }

    private fun createIoExecutor(): ExecutorService = getExecutor(PoolType.IoPoolType())

    /** The forms some callers use for [executeIo]. */
    @JvmStatic
    fun runInBackground(command: Runnable) = executeIo(command)

    @JvmStatic
    fun runOnIoThread(command: Runnable) = executeIo(command)

    @JvmStatic
    fun getIoCoreThreads(): Int = ioCoreThreads

    @JvmStatic
    fun getIoMaxThreads(): Int = ioMaxThreads

    /**
     * Renames the JVM getter so it does not clash with getIoExecutor() below. Both return the
     * cached IO executor.
     */
    @get:JvmName("lazyIoExecutor")
    val ioExecutor: ExecutorService by lazy { createIoExecutor() }

    fun getIoExecutor(): ExecutorService = ioExecutor

    /**
     * The first call creates and starts the LD_HELPER thread.
     */
    fun getLdLooper(): Looper {
        return ldHelperHandler.looper
    }

    sealed class ExecutorFactory {

        companion object {

            fun createExecutor(type: PoolType): ThreadPoolExecutor {
                return when (type) {
                    is PoolType.CachePoolType -> ThreadPoolExecutor(
                        0, 128, 60L, TimeUnit.SECONDS,
                        SynchronousQueue(),
                        NamedThreadFactory(type.name, Thread.NORM_PRIORITY),
                        ThreadPoolExecutor.DiscardOldestPolicy()
                    )

                    is PoolType.SinglePoolType -> ThreadPoolExecutor(
                        1, 1, 0, TimeUnit.SECONDS,
                        LinkedBlockingDeque(),
                        NamedThreadFactory(type.name, Thread.NORM_PRIORITY),
                        ThreadPoolExecutor.CallerRunsPolicy()
                    )

                    is PoolType.IoPoolType -> ThreadPoolExecutor(
                        getIoCoreThreads(),
                        getIoMaxThreads(), 30, TimeUnit.SECONDS,
                        LinkedBlockingDeque(),
                        NamedThreadFactory(type.name, Thread.NORM_PRIORITY),
                        LoggingRejectionPolicy()
                    )
                }
            }
        }
    }
}
