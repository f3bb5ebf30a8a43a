package app.search

import app.search.category.SearchCategory
import kotlinx.coroutines.flow.MutableStateFlow

/** The search results source the search view model drives: the query in, result blocks out. */
interface Loader {
    suspend fun search(query: String)

    /** Runs the current query again. */
    suspend fun toggleRefresh()

    fun selectEngine(index: Int)

    fun reset()

    fun onRelease()

    fun getResultsFlow(): MutableStateFlow<List<SearchCategory>>
}
