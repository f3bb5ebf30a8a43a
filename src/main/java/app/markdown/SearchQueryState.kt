package app.markdown

import com.taltato.essential.search.sdk.data.EssentialSearchResultV2

/** The state of the essential (answer) search behind the search bar. */
sealed interface SearchQueryState {
    /** No essential search asked, or its answer cleared. */
    data object InactiveSearchQuery : SearchQueryState

    /** An essential search is under way or has answered. */
    sealed interface Essential : SearchQueryState

    data object Loading : Essential

    data class Success(val response: EssentialSearchResultV2) : Essential

    /** The service failed, or its answer is conversational: shown with its text. */
    data class Error(val response: EssentialSearchResultV2) : Essential
}
