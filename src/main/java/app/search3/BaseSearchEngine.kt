/*
 * Runs a subclass's doSearch on a private three-thread pool and limits how many searches run and
 * how long they take. Each call cancels the previous search if it is still running. It then waits
 * up to one second for one of three fair semaphore permits and runs the query under a one-second
 * timeout. Errors, timeouts, cancellation and a missing permit are logged and give an empty list
 * instead of an exception.
 */
package app.search3

import app.util2.AiLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeout

abstract class BaseSearchEngine : SearchEngine {

    companion object {
        private const val MAX_CONCURRENT_SEARCHES = 3
        private const val ACQUIRE_TIMEOUT_MS = 1000L
    }

    private val executorDispatcher: ExecutorCoroutineDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Executors.newFixedThreadPool(MAX_CONCURRENT_SEARCHES) { runnable ->
            Thread(runnable, "ProviderThread-${this::class.simpleName}")
        }.asCoroutineDispatcher()
    }

    private val searchPermits = Semaphore(MAX_CONCURRENT_SEARCHES, true)
    private val activeSearch = AtomicReference<Deferred<List<Any>>?>()

    override suspend fun search(query: String): List<Any> {
        // The cancelled search's own caller then gets a CancellationException from await and
        // returns an empty list.
        activeSearch.getAndSet(null)?.takeIf { it.isActive }?.let { previous ->
            AiLogger.info("BaseSearchEngine", "Cancel previous unfinished search for ${this::class.simpleName}")
            previous.cancel("New search started")
        }

        val acquired = try {
            // This blocks the calling thread, not just the coroutine, for up to a second.
            searchPermits.tryAcquire(ACQUIRE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            false
        }
        if (!acquired) {
            AiLogger.warn("BaseSearchEngine", "Skip search: all binder threads busy (${this::class.simpleName})")
            return emptyList()
        }

        // With ATOMIC start the body cannot be cancelled before it begins, so its finally block
        // runs and returns the permit taken above.
        val deferred = CoroutineScope(executorDispatcher).async(start = CoroutineStart.ATOMIC) {
            try {
                // The same one-second limit bounds the search itself. Its timeout exception is
                // caught below and becomes an empty list.
                withTimeout(ACQUIRE_TIMEOUT_MS) {
                    doSearch(query)
                }
            } catch (t: Throwable) {
                AiLogger.warn("BaseSearchEngine", "Search error (${this@BaseSearchEngine::class.simpleName}): $t")
                emptyList()
            } finally {
                searchPermits.release()
            }
        }
        activeSearch.set(deferred)
        return try {
            deferred.await()
        } catch (ce: CancellationException) {
            AiLogger.info("BaseSearchEngine", "Search cancelled: ${this::class.simpleName}")
            emptyList()
        } catch (e: Exception) {
            AiLogger.errorWithException("BaseSearchEngine", "Search failed: ${this::class.simpleName}", e)
            emptyList()
        }
    }
}
