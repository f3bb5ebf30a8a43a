package app.search2

import app.markdown.SearchQueryState
import app.search.category.SearchCategory

/** What the search screen shows: the query, its results, the suggestions and the answer state. */
data class SearchUiState(
    val query: String = "",
    val permissionGranted: Boolean = false,
    val suggestions: List<Any> = emptyList(),
    val results: List<SearchCategory> = emptyList(),
    val queryState: SearchQueryState = SearchQueryState.InactiveSearchQuery,
)
