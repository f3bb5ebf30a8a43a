/*
 * Turns search text into a stream of ranked category lists that collectors read from
 * getResultsFlow. search throttles calls and trims the text. The init collector reacts to each new
 * query or refresh toggle by cancelling the running search and starting createSearchFlow.
 * createSearchFlow sends a quick first result, then merges late local and remote engine results,
 * then sends a final reordered list once every engine has answered. lastSearchTypeSet carries the
 * types of the last finished search into the next one, where it decides whether a shorter list is
 * shown at once or held back briefly.
 */
package app.search

import android.os.SystemClock
import app.binder.Logger
import app.common.AppDispatchers
import app.engine.JustSearchEngine
import app.search.category.SearchCategory
import app.model.SearchCategoryUtils
import com.taltato.essential.search.data.model.SearchType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull

class SearchRepositoryImpl(private val engineManager: JustSearchEngine) : Loader {
    /**
     * Flips between 0 and 1 in toggleRefresh. Its value is discarded in combine, but each change
     * re-emits the current query, so the same text is searched again.
     */
    private val searchTypeToggleSateFlow = MutableStateFlow(0)
    /**
     * A StateFlow drops a value equal to its current one, so setting the same trimmed query twice
     * starts no new search unless the toggle changes.
     */
    private val searchQuerySateFlow = MutableStateFlow("")
    private val dataResultSateFlow = MutableStateFlow<List<SearchCategory>>(emptyList())
    /**
     * Empty until a search has finished. It must not rely on the first collection seeing the
     * initial "": a query set before the collector starts replaces that value in the StateFlow.
     */
    private var lastSearchTypeSet: Set<SearchType> = emptySet()
    /**
     * Job for the query now running. It is cancelled explicitly before each new query because
     * collectLatest does not own it.
     */
    private var searchJob: Job? = null

    /**
     * Time of the last non-empty search call in elapsedRealtime milliseconds, reset to 0 by an
     * empty query.
     */
    private var lastTime: Long = 0

    init {
        AppDispatchers.appScope().launch {
            // Emits whenever either flow changes, always with the latest query.
            combine(
                searchQuerySateFlow,
                searchTypeToggleSateFlow
            ) { query, _ -> query }
                .collectLatest { query ->
                    if (query.isBlank()) {
                        // Cancelling first stops late results of the old query from overwriting
                        // the empty list emitted below.
                        searchJob?.cancel()
                        // Clearing this makes isFullyCovered true, so the next search's first
                        // round is sent without delay.
                        lastSearchTypeSet = emptySet()
                        dataResultSateFlow.emit(emptyList())
                    } else {
                        searchJob?.cancel()
                        // This launch runs in the outer appScope coroutine, not in the
                        // collectLatest block. That is why it survives the block returning and
                        // needs the cancel above.
                        searchJob = launch {
                            // A failed engine ends this query only, so later queries still run.
                            try {
                                createSearchFlow(query).collect { data -> dataResultSateFlow.emit(data) }
                            } catch (e: CancellationException) {
                                // Rethrown so that cancelling searchJob really stops the search
                                // instead of being logged as a failure.
                                throw e
                            } catch (e: Exception) {
                                Logger.e(TAG, "search query: $query failed: $e")
                            }
                        }
                    }
                }
        }
    }

    private fun isWebSearchType(type: SearchType): Boolean {
        return type in listOf(SearchType.SEARCH_WITH, SearchType.WEB)
    }

    /**
     * Each search may send several lists: a first round, one per late engine, and a final
     * reordered one. awaitClose keeps the channel open until the collector stops and then cancels
     * the whole pipeline.
     */
    private fun createSearchFlow(query: String): Flow<List<SearchCategory>> = channelFlow {
        // At most one delayed send is pending, because each round cancels the previous one.
        var checkDelayJob: Job? = null

        // Sends at once when the result covers the previous search, otherwise after a short delay
        suspend fun runSearchRound(
            searchData: MutableList<SearchCategory>,
            localEngines: List<Pair<String, Deferred<List<SearchCategory>>>>,
            remoteEngines: List<Pair<String, Deferred<List<SearchCategory>>>>
        ) {
            checkDelayJob?.cancel()
            // Example: the previous search showed 3 types and this round has 2 entries. If the
            // engine named after any of those 3 types is unfinished, the send waits 300 ms so the
            // list does not shrink briefly. A newer round within that time replaces it.
            if (isFullyCovered(searchData, localEngines + remoteEngines)) {
                send(searchData)
            } else {
                checkDelayJob = launch {
                    delay(300)
                    send(searchData)
                }
            }
        }

        val checkJob = launch {
            // The first element holds the local engines and the second the remote engines. Each
            // engine is paired with its name, which is compared with "APP", "PRIVATE_SPACE" and
            // SearchType names.
            val (localEngines, remoteEngines) = fetchEngineResults(query, this)
            val resultData: MutableList<SearchCategory> = mutableListOf()
            // First round: whatever answered within the short waits in searchEngines, sorted by
            // score descending, then type.
            calculateDataRef(resultData, searchEngines(localEngines, remoteEngines, this))

            Logger.e(TAG, "search query: $query, send first step data = ${resultData.size}")
            // A copy is sent because resultData keeps changing as late engines are merged, and a
            // delayed send must not see those changes.
            runSearchRound(resultData.toMutableList(), localEngines, remoteEngines)

            suspend fun uncompletedSearchExecuter(
                searchAdapters: List<Pair<String, Deferred<List<SearchCategory>>>>,
                searchData: MutableList<SearchCategory>,
                uncompletedTester: (Deferred<List<SearchCategory>>) -> Boolean,
                typeMatcher: (SearchType) -> Boolean,
                tag: String,
                transmitter: suspend (List<SearchCategory>) -> Unit
            ) {
                // coroutineScope returns only after every launched engine has been merged. So the
                // local call below finishes before the remote call starts.
                coroutineScope {
                    // The filter runs once, at call time. Engines already completed here are
                    // skipped; their results reach the list only through the final pass.
                    searchAdapters.filter { uncompletedTester(it.second) }.forEach { (engineType, deferred) ->
                        launch {
                            // A failed engine counts as no results.
                            val data = runCatching { deferred.await() }.getOrElse { emptyList() }
                            val contentData = SearchCategoryUtils.normalize(data)
                                .sortedWith(ScoreThenIdComparatorNested(ScoreDescComparator()))
                            // Late results go in front of the first entry of the matching kind
                            val index = searchData.indexOfFirst { typeMatcher(it.type) }
                            if (index >= 0) {
                                searchData.addAll(index, contentData)
                            } else {
                                searchData.addAll(contentData)
                            }
                            Logger.e(
                                TAG,
                                "uncompleted $tag engine type: $engineType, index = $index, size = ${data.size}"
                            )
                            transmitter(searchData)
                        }
                    }
                }
            }
            // Local late results are placed before the first entry that is not app, widget, QS
            // tile or private space.
            uncompletedSearchExecuter(
                searchAdapters = localEngines,
                searchData = resultData,
                uncompletedTester = { !it.isCompleted },
                typeMatcher = { !isAppOrWidgetTypePrivate(it) },
                tag = "inner",
                transmitter = { data ->
                    Logger.e(
                        TAG,
                        "search query: $query, " +
                                "send inner unfinished data = ${resultData.size}"
                    )
                    runSearchRound(data.toMutableList(), localEngines, remoteEngines)
                }
            )
            // Remote late results are placed before the first web entry, so other entries stay
            // ahead of them.
            uncompletedSearchExecuter(
                searchAdapters = remoteEngines,
                searchData = resultData,
                uncompletedTester = { !it.isCompleted },
                typeMatcher = { isWebSearchType(it) },
                tag = "ext",
                transmitter = { data ->
                    Logger.e(
                        TAG,
                        "search query: $query, " +
                                "send ext unfinished data = ${resultData.size}"
                    )
                    runSearchRound(data.toMutableList(), localEngines, remoteEngines)
                }
            )
            // awaitAll throws if any engine failed. That ends this query through the catch in
            // init, and no final list is sent.
            val finallyData = awaitAndCompare(resultData, localEngines, remoteEngines)
            // Null means the full result count equals the current count, so nothing more is sent.
            if (finallyData != null) {
                // Cancelled so that an older delayed snapshot cannot arrive after the final list.
                checkDelayJob?.cancel()
                Logger.e(
                    TAG,
                    "search query: $query, " +
                            "send double check data = ${resultData.size}, " +
                            "final size = ${finallyData.size}"
                )
                send(finallyData)
            }
            // Reached only when the whole pipeline finishes. A cancelled search leaves the
            // previous set in place.
            lastSearchTypeSet = resultData.map { it.type }.toSet()
        }
        awaitClose { checkJob.cancel() }
    }

    private fun isFullyCovered(
        resultData: MutableList<SearchCategory>,
        allEngineList: List<Pair<String, Deferred<List<SearchCategory>>>>
    ): Boolean {
        // Compares the number of entries with the number of previously seen types, not the types
        // themselves. A type with no engine of the same name counts as not completed.
        if (lastSearchTypeSet.isEmpty()) return true
        if (resultData.size >= lastSearchTypeSet.size) return true
        return lastSearchTypeSet.all { type ->
            allEngineList.firstOrNull { it.first == type.name }?.second?.isCompleted == true
        }
    }

    private fun isAppOrWidgetTypePrivate(type: SearchType): Boolean {
        return type in listOf(
            SearchType.APP,
            SearchType.WIDGETS,
            SearchType.QS_TILE,
            SearchType.PRIVATE_SPACE
        )
    }

    private class ScoreDescComparator : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            // Higher score first.
            return compareValues(o2.score, o1.score)
        }
    }

    private class ScoreThenIdComparatorNested(
        private val scoreDescComparator: Comparator<SearchCategory>
    ) : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            val scoreThenId = scoreDescComparator.compare(o1, o2)
            if (scoreThenId != 0) return scoreThenId
            // Equal scores are ordered by the natural order of type.
            return compareValues(o1.type, o2.type)
        }
    }

    private fun calculateDataRef(
        resultData: MutableList<SearchCategory>,
        inData: Pair<List<SearchCategory>, List<SearchCategory>>
    ) {
        // Refills the list in place, so the caller's reference stays valid. Local results come
        // before remote ones before normalization.
        resultData.clear()
        val searchData = inData.first + inData.second
        val normalizedList = SearchCategoryUtils.normalize(searchData)
        resultData.addAll(
            normalizedList.sortedWith(ScoreThenIdComparator(ScoreComparator()))
        )
    }

    private class ScoreComparator : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            return compareValues(o2.score, o1.score)
        }
    }

    private class ScoreThenIdComparator(
        private val scoreComparator: Comparator<SearchCategory>
    ) : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            val scoreThenId = scoreComparator.compare(o1, o2)
            if (scoreThenId != 0) return scoreThenId
            return compareValues(o1.type, o2.type)
        }
    }

    /**
     * Returns the full list ordered after the types already on screen, or null if its size matches
     * resultData.
     */
    private suspend fun awaitAndCompare(
        resultData: MutableList<SearchCategory>,
        localEngines: List<Pair<String, Deferred<List<SearchCategory>>>>,
        remoteEngines: List<Pair<String, Deferred<List<SearchCategory>>>>,
    ): List<SearchCategory>? {
        val innerDatas = localEngines.map { it.second }.awaitAll().flatten()
        val extDatas = remoteEngines.map { it.second }.awaitAll().flatten()
        val searchData = listOf(
            *innerDatas.toTypedArray(),
            *extDatas.toTypedArray()
        )
        val normalizedList = SearchCategoryUtils.normalize(searchData)

        // Example: 5 entries shown and 7 in the full result gives a reordered list. Equal sizes
        // return null even if the contents differ.
        if (resultData.size != normalizedList.size) {
            return normalizedList.sortedWith(
                ScoreIdDescComparator(
                    ScoreIdComparator(SearchTypeOrderComparator(resultData))
                )
            )
        } else {
            return null
        }
    }

    private class ScoreIdComparator(
        private val searchTypeOrderComparator: Comparator<SearchCategory>
    ) : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            val baseCompare = searchTypeOrderComparator.compare(o1, o2)
            if (baseCompare != 0) return baseCompare
            // Within the same type position, scores sort descending, matching the order
            // used for the earlier sends.
            return compareValues(o2.score, o1.score)
        }
    }

    private class ScoreIdDescComparator(
        private val scoreIdComparator: Comparator<SearchCategory>
    ) : Comparator<SearchCategory> {
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            val prevResult = scoreIdComparator.compare(o1, o2)
            if (prevResult != 0) return prevResult
            // Last tie-breaker, after type position and score.
            return compareValues(o1.type, o2.type)
        }
    }

    // Keeps the order of types already shown; web types go last, unknown ones just before them
    private inner class SearchTypeOrderComparator(
        private val resultData: MutableList<SearchCategory>
    ) : Comparator<SearchCategory> {
        /**
         * Example: for resultData [WIDGETS, APP, WEB], WIDGETS maps to 0, APP to 1, an absent
         * QS_TILE to MAX_VALUE - 1, and WEB or SEARCH_WITH to MAX_VALUE. Each comparison scans
         * resultData.
         */
        override fun compare(o1: SearchCategory, o2: SearchCategory): Int {
            val index1 = if (isWebSearchType(o1.type)) Int.MAX_VALUE
            else {
                resultData.indexOfFirst { it.type == o1.type }.takeIf { it >= 0 } ?: (Int.MAX_VALUE - 1)
            }
            val index2 = if (isWebSearchType(o2.type)) Int.MAX_VALUE
            else {
                resultData.indexOfFirst { it.type == o2.type }.takeIf { it >= 0 } ?: (Int.MAX_VALUE - 1)
            }
            return compareValues(index1, index2)
        }
    }

    /**
     * Waits at most about 100 + 50 + 50 ms before the first round can be built.
     */
    private suspend fun searchEngines(
        localEngines: List<Pair<String, Deferred<List<SearchCategory>>>>,
        webEngines: List<Pair<String, Deferred<List<SearchCategory>>>>,
        scope: CoroutineScope
    ): Pair<List<SearchCategory>, List<SearchCategory>> {
        // Combines every remote engine into one deferred, so the race below can treat "EXT" as a
        // single contestant.
        val cachedWebResultDef =
            scope.async(Dispatchers.IO) { webEngines.map { it.second }.awaitAll().flatten() }
        // Waits for whichever engine answers first
        val resultPair = withTimeoutOrNull(100) {
            // PRIVATE_SPACE is left out of the race, so it can never be the engine that ends the
            // first wait.
            select<Pair<String, List<SearchCategory>?>> {
                localEngines.filter { it.first != "PRIVATE_SPACE" }.forEach { engine ->
                    engine.second.onAwait { result -> engine.first to result }
                }
                cachedWebResultDef.onAwait { result -> "EXT" to result }
            }
        }

        // Unless APP won the race, up to 50 ms more are spent waiting for the app engine, so app
        // results are likely in the first round.
        if (resultPair?.first != "APP") {
            withTimeoutOrNull(50) {
                localEngines.firstOrNull { it.first == "APP" && !it.second.isCompleted }?.second
                    ?.await()
            }
        }

        val innerDatas = collectSuccessfulLists(localEngines)

        // If the remote engines won, their list is already complete and is used as is.
        if (resultPair?.first == "EXT") {
            resultPair.second?.let { cachedWebResult ->
                return innerDatas to (cachedWebResult)
            }
        }

        // On timeout, only the remote engines that have already finished contribute.
        val webDatas = withTimeoutOrNull(50) { cachedWebResultDef.await() }
            ?: collectSuccessfulLists(webEngines)
        return innerDatas to webDatas
    }

    /**
     * getCompleted throws for a failed deferred, and runCatching drops that engine's results.
     */
    private suspend fun collectSuccessfulLists(
        adapters: List<Pair<String, Deferred<List<SearchCategory>>>>
    ): List<SearchCategory> =
        adapters.filter { it.second.isCompleted }
            .mapNotNull { runCatching { it.second.getCompleted() }.getOrNull() }
            .flatten()

    private suspend fun fetchEngineResults(
        query: String,
        scope: CoroutineScope
    ): Pair<List<Pair<String, Deferred<List<SearchCategory>>>>, List<Pair<String, Deferred<List<SearchCategory>>>>> {
        val localEngines = engineManager.localResults(query, scope)
        val webEngines = engineManager.remoteResults(query, scope)
        return Pair(localEngines, webEngines)
    }

    override suspend fun toggleRefresh() {
        // Always changes the value, so the StateFlow emits and the current query is searched
        // again.
        searchTypeToggleSateFlow.value = (searchTypeToggleSateFlow.value + 1) % 2
    }

    override suspend fun search(query: String) {
        // Example: if the last non-empty search was 40 ms ago, this waits 60 ms. After an empty
        // query lastTime is 0, so there is no wait.
        val delayTime = 100 - (SystemClock.elapsedRealtime() - lastTime)
        delay(delayTime.coerceAtLeast(0))
        lastTime = if (query.isEmpty()) 0 else SystemClock.elapsedRealtime()
        // Trimming turns whitespace-only text into "", which clears the results.
        searchQuerySateFlow.value = query.trim()
    }

    override fun selectEngine(index: Int) = engineManager.selectEngine(index)

    override fun reset() = engineManager.reset()

    override fun onRelease() = engineManager.onRelease()

    override fun getResultsFlow(): MutableStateFlow<List<SearchCategory>> = dataResultSateFlow

    companion object {
        private const val TAG = "SearchRepositoryImpl"
    }
}
