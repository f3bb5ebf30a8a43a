/*
 * Builds and owns the three sub-models for suggestion sizing, search-bar focus and the results
 * list, passing each one its constructor dependency. It also exposes whether the UI is attached as
 * a flow. reset forwards to every sub-model.
 */
package app.search.ui

import app.search.FlagRepository
import app.search.Loader
import com.android.launcher3.util.TraceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import launcher.search.transition.SearchTransitionMaker

class SearchUiModel(
    viewModelScope: CoroutineScope,
    transitionMaker: SearchTransitionMaker,
    remoteFlagRepo: FlagRepository,
    searchRepository: Loader
) {
    /**
     * Used as the prefix of the trace section names.
     */
    private val traceName = "SearchUI"

    private val uiAttached = MutableStateFlow(false)
    val uiAttachedFlow = uiAttached.asStateFlow()

    /** Set by SuggestItemView while its suggestion row is shown. */
    val hasSuggestView = MutableStateFlow(false)

    // SubViewModels
    val suggestionUiInfo = SuggestionUiInfo(
        transitionMaker = transitionMaker
    )

    val searchBarUiInfo = SearchBarUiInfo(
        flagRepo = remoteFlagRepo
    )

    val searchListInfo = SearchListInfo(
        scope = viewModelScope,
        searchRepository = searchRepository
    )

    fun reset() {
        suggestionUiInfo.reset()
        // Only the list's scroll offset is reset here; its padding, suggestion visibility and top
        // flag keep their values.
        searchListInfo.resetScrollOffset()
        searchBarUiInfo.reset()
    }

    /** The results list, which keeps the padding of its rows. */
    fun searchEngine() = searchListInfo

    fun setUiAttached(attached: Boolean) {
        // The value is part of the section name, for example "SearchUI.setUIAttached.true", so
        // attach and detach show up as separate sections. Every beginSection must stay paired with
        // the endSection below it.
        TraceHelper.INSTANCE.beginSection("$traceName.setUIAttached.$attached")
        uiAttached.value = attached
        TraceHelper.INSTANCE.endSection()
    }


}
