package app.engine

import app.binder.Logger
import app.lifecycle.IntCallback
import app.search.category.SearchCategory
import app.search3.SearchEngine
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Runs the launcher's own engines (one per type) and the external ones for a query, each as a
 * deferred list of result blocks keyed by its engine's name.
 */
class JustSearchEngine(
    private val engines: Map<SearchType, SearchEngine>,
    private val externalEngines: List<SearchEngine>,
) {
    fun localResults(query: String, scope: CoroutineScope): List<Pair<String, Deferred<List<SearchCategory>>>> =
        engines.filter { it.value.isAvailable() }.map { (type, engine) ->
            type.name to scope.async(Dispatchers.IO) { toCategories(engine.search(query)) }
        }

    suspend fun remoteResults(query: String, scope: CoroutineScope): List<Pair<String, Deferred<List<SearchCategory>>>> =
        externalEngines.filter { it.isAvailable() }.flatMap { engine ->
            engine.startSearches(query, scope).map { (name, deferred) ->
                name to scope.async(Dispatchers.IO) { toCategories(deferred.await()) }
            }
        }

    /** Hands the width of a card to the engines that show cards. */
    fun selectEngine(index: Int) {
        allEngines().filterIsInstance<IntCallback>().forEach { it.onSelected(index) }
    }

    /** Starts every engine's sources (the search UI opens). */
    fun reset() {
        allEngines().forEach { runCatching { it.start() }.onFailure { e -> Logger.e(TAG, "start failed: $e") } }
    }

    /** Stops them (the search UI closes). */
    fun onRelease() {
        allEngines().forEach { runCatching { it.stop() }.onFailure { e -> Logger.e(TAG, "stop failed: $e") } }
    }

    private fun allEngines(): List<SearchEngine> = engines.values + externalEngines

    private fun toCategories(results: List<Any>): List<SearchCategory> =
        results.filterIsInstance<SearchResult>()
            .groupBy { it.type }
            .map { (type, list) -> SearchCategory(type, list.sortedByDescending { it.score }) }

    companion object {
        private const val TAG = "JustSearchEngine"
    }
}
