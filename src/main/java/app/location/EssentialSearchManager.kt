/*
 * Chooses between a local and a remote search service, connects the chosen one once and caches it
 * under a lock so that search and clearSearchHistory reuse it. The choice comes from asking a
 * content provider whether the essential search service is supported, and the service not chosen
 * is disconnected. search runs in the caller's coroutine and turns failures into null, while
 * clearSearchHistory does its work in the background on this manager's own IO scope. release
 * disconnects the cached service and clears it, so the next call that allows init selects and
 * connects again.
 */
package app.location

import android.content.Context
import android.location.Location
import app.binder.Logger
import app.service.BaseSearchService
import app.service.EssentialSearchService
import app.service.RemoteSearchService
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch

class EssentialSearchManager(private val context: Context) {

    companion object {}

    /**
     * With SupervisorJob, one failed launched job does not cancel the scope for later jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()

    private val remoteSearchServiceLazy: Lazy<RemoteSearchService> = lazy {
        RemoteSearchService(context)
    }

    private fun getRemoteSearchService(): RemoteSearchService {
        return remoteSearchServiceLazy.value
    }

    private val localSearchServiceLazy: Lazy<EssentialSearchService> = lazy {
        EssentialSearchService(context)
    }

    private fun getLocalSearchService(): EssentialSearchService {
        return localSearchServiceLazy.value
    }

    /**
     * Guarded by lock, and null until an init succeeds or after release.
     */
    private var cachedSearchService: BaseSearchService? = null

    /**
     * Returns the cached service if one exists. With allowInit false it never creates one and
     * returns null. The lock means concurrent callers share one instance. If connect() throws,
     * nothing is cached and this call returns null.
     */
    private fun initSearchService(allowInit: Boolean = true): BaseSearchService? = synchronized(lock) {
        cachedSearchService ?: if (!allowInit) null else {
            try {
                Logger.info("EssentialSearchManager", "Start init search.")
                // A missing result bundle counts as false and picks the remote service; an
                // exception from the call is caught below and makes this call return null.
                val isSupportEssential =
                    context.contentResolver.call("com.taltato.essential.search.share", "isSupportService", null, null)
                        ?.getBoolean("isSupportService", false) ?: false
                // Pick one implementation and disconnect the other.
                val service = if (isSupportEssential) {
                    getRemoteSearchService().disconnect()
                    getLocalSearchService()
                } else {
                    getLocalSearchService().disconnect()
                    getRemoteSearchService()
                }
                // The cache is set only after connect returns, so a connect that throws leaves it
                // empty and the next call tries again.
                service.connect()
                cachedSearchService = service
                Logger.info(
                    "EssentialSearchManager",
                    "Init search success, support service = $isSupportEssential."
                )
                cachedSearchService
            } catch (e: Exception) {
                Logger.warn("EssentialSearchManager", "Init search failed $e")
                null
            }
        }
    }

    fun clearSearchHistory(force: Boolean) {
        // With force false only an already-connected service is used, and if none exists the
        // request is dropped silently.
        val service = initSearchService(force) ?: return
        Logger.debugLazy("EssentialSearchManager", { "Call remote clearSearchHistory, force=$force" })
        // Fire-and-forget: the caller returns at once, and failures are only logged.
        scope.launch {
            try {
                service.clearSearchHistory()
            } catch (e: Throwable) {
                Logger.error("EssentialSearchManager", "clearSearchHistory failed", e)
            }
        }
    }

    fun release() {
        synchronized(lock) {
            // Disconnecting under the lock stops a concurrent init from caching a new service
            // partway through release.
            cachedSearchService?.disconnect()
            cachedSearchService = null
        }
    }

    suspend fun search(query: String?, location: Location?): EssentialSearchResultV2? {
        val service = initSearchService() ?: return null
        Logger.debugLazy("EssentialSearchManager", { "Call remote search: " + query + ", location: " + location })
        return try {
            service.search(query, location)
        } catch (e: CancellationException) {
            if (e is TimeoutCancellationException) {
                Logger.warn("EssentialSearchManager", "Search timeout")
                null
            } else {
                throw e
            }
        } catch (e: Exception) {
            Logger.error("EssentialSearchManager", "Search failed", e)
            null
        }
    }
}
