package app.search

import kotlinx.coroutines.flow.StateFlow

/**
 * The apps suggested while the search query is empty.
 */
interface SuggestionRepository {
    val suggestions: StateFlow<List<Any>>

    suspend fun loadSuggestions()

    fun clear()
}
