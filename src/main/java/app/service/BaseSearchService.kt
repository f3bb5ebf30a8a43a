package app.service

import android.location.Location
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2

/**
 * One way of reaching the essential-search answer service. connect() keeps the connection (it
 * aborts a pending release), disconnect() lets it go after the implementation's grace period.
 */
abstract class BaseSearchService {

    fun connect() {
        cancelJob()
    }

    fun disconnect() {
        scheduleUnbind()
    }

    /** Aborts a pending release. */
    open fun cancelJob() {
    }

    /** Releases the connection, now or after a delay. */
    open fun scheduleUnbind() {
    }

    abstract suspend fun search(query: String?, location: Location?): EssentialSearchResultV2?

    abstract suspend fun clearSearchHistory()
}
