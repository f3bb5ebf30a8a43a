/*
 * Wraps a remote search interface reached through ServiceConnector and turns its callback-based
 * search into a suspending call that returns one result or null. search registers a cancellation
 * hook, then starts the remote search under a ten-second timeout and waits on a one-slot channel.
 * The channel is filled either by the remote callback or by a failure signal. If the search is
 * cancelled or times out, the hook asks the remote side to stop, using the token that search
 * received. scheduleUnbind and cancelJob share the job field, which holds a delayed disconnect
 * that a later call replaces or stops.
 */
package app.service

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.IBinder
import app.aidl.AppDataManager
import app.aidl.MarkdownBlock
import app.binder.Logger
import com.taltato.essential.search.sdk.data.CommonEsSearchResult
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class EssentialSearchService(ctx: Context) : BaseSearchService() {

    /**
     * Volatile because the field is written both by callers and by the unbind coroutine running on
     * Dispatchers.Default.
     */
    @Volatile
    private var job: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val serviceBinder = ServiceConnector(
        ctx,
        bindIntent,
        { it.asSearchInterface() },
        ServiceConnector.ConnectionParams(callTimeout = searchTimeout)
    )

    override suspend fun clearSearchHistory() {
        serviceBinder.callService {
            (it as AppDataManager).clear()
        }
    }

    override suspend fun search(query: String?, location: Location?): EssentialSearchResultV2? {
        return coroutineScope {
            // Capacity 1 lets trySend from the binder callback or from the failure path succeed
            // without suspending; a send while the slot is full is dropped.
            val channel = Channel<EssentialSearchResultV2?>(1)
            var token: String? = null
            // The token is read through a lambda, so the hook sees the value assigned after
            // callService returns.
            coroutineContext.job.invokeOnCompletion { cause ->
                onCancel(cause, tToken = { token }, tScope = this@coroutineScope)
            }
            // The timeout covers both starting the search and waiting for its result; on expiry
            // the scope ends with a cancellation.
            withTimeout(searchTimeout) {
                token = serviceBinder.callService {
                    (it as AppDataManager).search(query, location, object : MarkdownBlock.Stub() {
                        override fun onResult(tToken: String?, result: CommonEsSearchResult?) {
                            channel.trySend(result.toSearchResult())
                        }
                    })
                }
                // A null or empty token means no remote search is running, so null is sent to
                // release the receive below.
                if (token.isNullOrEmpty()) {
                    Logger.d("EssentialSearchService", "startSearch failed")
                    channel.trySend(null)
                }
                // Returns whichever value reaches the channel first.
                channel.receive()
            }
        }
    }

    // A cancelled search also cancels the remote search that was already started.
    private fun onCancel(cause: Throwable?, tToken: () -> String?, tScope: CoroutineScope) {
        if (cause is CancellationException) {
            val token = tToken()
            if (!token.isNullOrEmpty()) {
                Logger.w("EssentialSearchService", "search coroutine was cancelled -> auto cancelSearch, token=$token")
                // NonCancellable lets the cancel call run even though tScope itself is being
                // cancelled.
                tScope.launch(NonCancellable) {
                    runCatching { serviceBinder.callService { (it as AppDataManager).cancelSearch(token) } }
                        .onFailure { Logger.e("EssentialSearchService", "auto cancelSearch failed for token=$token", it) }
                }
            }
        }
    }

    override fun cancelJob() {
        super.cancelJob()
        job?.cancel()
    }

    override fun scheduleUnbind() {
        super.scheduleUnbind()
        job?.cancel()
        // For example, calls at 0 s and 3 s disconnect at 8 s, because the second call cancels the
        // first wait.
        job = scope.launch {
            delay(5000)
            // Cleared before disconnecting, so a cancelJob from this point on finds no job to
            // stop.
            job = null
            releaseBinder()
        }
    }

    private fun releaseBinder() {
        serviceBinder.disconnect()
    }

    private fun IBinder.asSearchInterface(): AppDataManager = AppDataManager.Stub.asInterface(this)

    companion object {
        // The same value is also used as the per-call timeout for ServiceConnector.
        private val searchTimeout = 10.seconds
        private val bindIntent: Intent =
            Intent("com.taltato.essential.search.bind_service").setPackage("com.taltato.essential.search")
    }
}
