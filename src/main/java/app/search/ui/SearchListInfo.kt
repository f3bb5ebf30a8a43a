/*
 * Keeps state for the results list. Scroll offset and suggestion visibility are exposed as flows,
 * while top position and padding are plain fields. The class can also start engine selection on
 * the caller's scope. Every setter writes its value directly, without checks.
 */
package app.search.ui

import app.binder.Logger
import app.search.Loader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchListInfo(
    private val scope: CoroutineScope,
    private val searchRepository: Loader
) {
    private val TAG = "SearchListInfo"

    private val scrollOffset = MutableStateFlow(0f)
    val scrollOffsetFlow = scrollOffset.asStateFlow()

    private val suggestionsVisible = MutableStateFlow(false)
    val suggestionsVisibleFlow = suggestionsVisible.asStateFlow()

    /**
     * This is a plain field rather than a flow, so changes are not pushed; callers must read
     * isSearchAtTop.
     */
    private var searchAtTop: Boolean = false

    fun isSearchAtTop(): Boolean = searchAtTop

    /** The padding between the results' rows, in pixels. */
    var padding: Int = 0
        private set

    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun resetScrollOffset() = setScrollOffset(0f)

    fun setSuggestionsVisible(visible: Boolean) {
        suggestionsVisible.value = visible
    }

    fun setScrollOffset(offset: Float) {
        scrollOffset.value = offset
    }

    fun launchSuggestionsUpdate(count: Int) {
        // Returns at once. selectEngine runs on the IO dispatcher inside scope, so cancelling that
        // scope cancels any selection still running.
        scope.launch(Dispatchers.IO) {
            searchRepository.selectEngine(count)
        }
    }

    fun setSearchAtTop(atTop: Boolean) {
        searchAtTop = atTop
        Logger.e(TAG, "updateSearchAtTop: $searchAtTop")
    }
}
