package searchactions

import android.content.Context
import app.search2.SearchUiState
import app.search2.SearchViewModel

/**
 * What the search key does beyond opening the first result: with essential search on and a
 * query typed, it asks the essential search about the query; otherwise nothing (null).
 */
fun searchActionFor(
    state: SearchUiState,
    context: Context,
    viewModel: SearchViewModel,
    essentialSearch: (String) -> Unit,
): (() -> Unit)? =
    if (viewModel.isEssentialSearchActive() && state.query.isNotBlank()) {
        { essentialSearch(state.query) }
    } else {
        null
    }
