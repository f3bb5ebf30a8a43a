/*
 * Measures search latency. markStart stamps elapsed realtime, and logSearchResults reads the
 * current values of the UI and scene flows and reports the elapsed milliseconds with 0/1 flags for
 * a query and for local results.
 */
package app.search.ui

import android.os.SystemClock
import app.events.SearchTracker
import app.search2.SearchScene
import app.search2.SearchUiState
import com.taltato.essential.search.data.model.SearchType
import kotlinx.coroutines.flow.StateFlow

class SearchLatencyLogger {
    /**
     * If markStart was never called, this stays 0, and the reported time is the whole time since
     * boot.
     */
    private var startTime: Long = 0L

    fun markStart() {
        startTime = SystemClock.elapsedRealtime()
    }

    // Reports the time elapsed since markStart together with the query state
    fun logSearchResults(state: StateFlow<SearchUiState>, sceneState: StateFlow<SearchScene>) {
        val hasQuery = state.value.query.isNotEmpty()
        val hasLocalResults = if (hasQuery) {
            val data = state.value.results
            // A result counts as local unless it is SEARCH_WITH or WEB. For example, a list
            // holding only WEB entries reports 0.
            data.any {
                    result -> result.type != SearchType.SEARCH_WITH && result.type != SearchType.WEB
            }
        } else false
        val timetaken = SystemClock.elapsedRealtime() - startTime

        SearchTracker.reportSearchView(sceneState.value, timetaken, if (hasQuery) 1 else 0, if (hasLocalResults) 1 else 0)
    }
}
