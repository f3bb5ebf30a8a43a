/*
 * Publishes top-app suggestions as a StateFlow: loadSuggestions reads the list on the IO
 * dispatcher and emits it, and clear sets it back to an empty list.
 */
package app.search

import android.content.Context
import app.workspace.insert.SearchAppDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class SuggestionRepositoryImpl(private val appContext: Context) : SuggestionRepository {

    /**
     * Starts empty, so collectors get an empty list before the first load finishes.
     */
    private val suggestionsState = MutableStateFlow(emptyList<Any>())
    override val suggestions: StateFlow<List<Any>> = suggestionsState.asStateFlow()

    private fun getSuggestionList(): List<Any> {
        return SearchAppDataSource.getInstance(appContext).topApps()
    }

    override suspend fun loadSuggestions() {
        withContext(Dispatchers.IO) {
            val list = getSuggestionList()
            suggestionsState.emit(list)
        }
    }

    override fun clear() {
        suggestionsState.value = emptyList()
    }
}
