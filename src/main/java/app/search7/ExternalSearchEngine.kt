/*
 * Sends a query to the search UI proxy once for each of ten search types on the IO dispatcher.
 * Each type's results are unpacked from a returned Bundle and its elapsed time is recorded. search
 * awaits every type and concatenates the results in searchTypes order, while startSearches returns
 * one named Deferred per type in the caller's scope without waiting.
 */
package app.search7

import android.content.Context
import android.os.SystemClock
import app.binder.Logger
import app.search.drawer.SearchUIProxy
import app.search3.SearchEngine
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ExternalSearchEngine(
    private val appContext: Context,
) : SearchEngine {

    /**
     * The order of this list sets the order of the combined results, because awaitAll keeps input
     * order.
     */
    private val searchTypes = listOf(
        SearchType.TOOLS,
        SearchType.CONTACT,
        SearchType.GALLERY,
        SearchType.SETTINGS,
        SearchType.FILES,
        SearchType.SMS,
        SearchType.CALENDAR,
        SearchType.RECORDS,
        SearchType.WEB,
        SearchType.SEARCH_WITH
    )

    /**
     * Any exception from the proxy or from unparcelling is caught and logged, and that type yields
     * an empty list, so one failing type does not cancel the others.
     */
    private fun queryExternal(query: String, type: String): List<SearchResult> {
        return runCatching {
            val bundle = SearchUIProxy.SEARCH_UI_PROXY.get(appContext).getResult(query, type)
            bundle?.run {
                // The class loader is set before reading so the parcelled SearchResult objects can
                // be rebuilt with the app's classes.
                classLoader = appContext.classLoader
                // Elements that are not SearchResult are dropped, and a null bundle or a missing
                // key gives an empty list.
                getParcelable("search_result", List::class.java)
                    ?.filterIsInstance<SearchResult>()
            }.orEmpty()
        }.getOrElse { e ->
            Logger.d("ExternalEngine", "externalSearch error: $e")
            emptyList()
        }
    }

    private fun searchWithTiming(type: SearchType, query: String): List<SearchResult> {
        val t = SystemClock.elapsedRealtime()
        val results = queryExternal(query, type.name)
        val te = SystemClock.elapsedRealtime() - t
        // costTime is written on the shared enum constant, so concurrent or later searches
        // overwrite it with their own timing.
        type.costTime = "time:$te ms"
        Logger.i(
            "ExternalEngine",
            "engine Type: $type, te :${te}, se:${results.size}"
        )
        return results
    }

    override suspend fun search(query: String): List<SearchResult> = coroutineScope {
        searchTypes
            .map { type -> async(Dispatchers.IO) { searchWithTiming(type, query) } }
            .awaitAll()
            .flatten()
    }

    override fun isAvailable(): Boolean = true

    /**
     * The deferreds belong to the caller's scope, so cancelling that scope cancels these queries,
     * and the caller awaits each one by its type name.
     */
    override suspend fun startSearches(
        query: String,
        scope: CoroutineScope
    ): List<Pair<String, Deferred<List<SearchResult>>>> =
        searchTypes.map { type ->
            type.name to scope.async(Dispatchers.IO) { searchWithTiming(type, query) }
        }

    companion object
}
