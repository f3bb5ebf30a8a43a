/*
 * Runs essential searches by pairing the query with a location from the location fetcher and
 * passing both to the search manager. It logs and times each search. Release and history clearing
 * go straight to the manager.
 */
package app.search

import android.content.Context
import app.binder.Logger
import app.location.EssentialSearchManager
import app.location.LocationFetcher
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2

class EssentialSearchRepositoryImpl(
    private val appContext: Context,
    private val esManager: EssentialSearchManager,
    private val esLocationManager: LocationFetcher
) : EssentialSearchRepository {

    override fun onRelease() {
        Logger.info("EssentialSearchRepository", "Release EssentialSearchRepository resources.")
        esManager.release()
    }

    override suspend fun searchEssential(query: String): EssentialSearchResultV2? {
        Logger.info("EssentialSearchRepository", "Start essential search.")
        val startTime = System.currentTimeMillis()
        // The location is fetched again on every search, so each result uses the current position.
        val latLng = esLocationManager.getLocation()
        val result = esManager.search(query, latLng)
        // The duration covers both the location lookup and the search; a start at 1000 ms and an
        // end at 1250 ms logs 250 ms.
        val duration = System.currentTimeMillis() - startTime
        Logger.d("EssentialSearchRepository") { formatCompletionMessage(duration) }
        return result
    }

    override fun clearHistory(isClearAll: Boolean) {
        Logger.info("EssentialSearchRepository", "Clear essential search history.")
        esManager.clearSearchHistory(isClearAll)
    }

    companion object {
        private fun formatCompletionMessage(duration: Long): String {
            return "Essential search completed in $duration ms."
        }
    }
}
