package app.search3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * One source of search results (apps, widgets, QS tiles, private space, the external search app).
 * An engine implements search, searchEntries or doSearch; the others hand on to it.
 */
interface SearchEngine {
    suspend fun search(query: String): List<Any> = searchEntries(query)

    suspend fun searchEntries(query: String): List<Any> = doSearch(query)

    suspend fun doSearch(query: String): List<Any> = emptyList()

    fun isAvailable(): Boolean

    /** Starts the engine's sources when the search UI opens. */
    fun start() {}

    /** Stops them when it closes. */
    fun stop() {}

    /** Starts the search in [scope] without waiting, keyed by a source name. */
    suspend fun startSearches(
        query: String,
        scope: CoroutineScope
    ): List<Pair<String, Deferred<List<Any>>>> =
        listOf(javaClass.simpleName to scope.async(Dispatchers.IO) { search(query) })
}
