/*
 * Runs the state behind a launcher search page: query text, essential-search results and the
 * open/close scene are kept in StateFlows, and searchUiState combines query, permissions,
 * suggestions and results into one eagerly shared state. Plain query changes go through
 * onQueryChanged into runQueryJob, tracked by suggestionJob. Essential searches run in search,
 * tracked by searchJob, and write their outcome to suggestionState. Each job is cancelled before
 * it is replaced. A session runs in this order: startSearch sets the scene, onSearchUiChange(true)
 * clears the cache and loads suggestions, and onSearchUiChange(false) runs the finishExit
 * teardown.
 */
package app.search2

import android.app.Application
import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binder.Logger
import app.markdown.SearchQueryState
import app.search.EssentialSearchRepository
import app.search.FlagRepository
import app.search.Loader
import app.search.PermissionRepository
import app.search.SuggestionRepository
import app.search.drawer.SearchUIProxy
import app.search.ui.SearchLatencyLogger
import app.search.ui.SearchUiModel
import launcher.search.transition.SearchTransitionMaker
import util.SearchAppUtils
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.util.ScreenOnTracker
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.sdk.data.ErrorType
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class SearchViewModel(
    private val searchRepository: Loader,
    private val suggestionRepository: SuggestionRepository,
    private val permissionRepository: PermissionRepository,
    private val searchUIProxy: SearchUIProxy,
    private val essentialSearchRepository: EssentialSearchRepository,
    private val flagRepo: FlagRepository,
) : ViewModel(), ScreenOnTracker.ScreenOnListener {

    private val application: Application = BaseApplication.nonNullApplication

    /**
     * Each of these two jobs holds only the newest launch of its kind, because each is cancelled
     * before it is reassigned.
     */
    private var suggestionJob: Job? = null
    private var searchJob: Job? = null

    val activeState = MutableStateFlow(false)
    val hintState = MutableStateFlow(true)
    val firstEnterState = MutableStateFlow(false)

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * not touch the flows declared below it, which are still unset at this point.
     */
    init {
        ScreenOnTracker.INSTANCE.get(application).addListener(this)
        // The hint shows while the stored count is below 3. A count of 2 gives true, and a count
        // of 3 gives false.
        hintState.value = LauncherPrefs.get(application).get(
            LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE
        ) < 3
        firstEnterState.value =
            LauncherPrefs.get(application).get(LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE)
    }

    private val TAG = "SearchViewModel"

    /**
     * currentQuery drives the result search and searchUiState, while queryText holds the text sent
     * to essential search. Essential-search outcomes clear currentQuery but leave queryText set.
     */
    private val currentQuery = MutableStateFlow("")
    val queryFlow = currentQuery.asStateFlow()

    private val suggestionState =
        MutableStateFlow<SearchQueryState>(SearchQueryState.InactiveSearchQuery)
    val suggestionStateFlow = suggestionState.asStateFlow()

    private val queryText = MutableStateFlow("")
    val queryTextFlow: StateFlow<String> = queryText

    private val searchRequested = MutableStateFlow(false)
    val searchRequestedFlow = searchRequested.asStateFlow()

    private val searchScene = MutableStateFlow(SearchScene.EXIT_FROM_SEARCH)
    val searchSceneFlow = searchScene.asStateFlow()

    private val transitionHelper = SearchLatencyLogger()

    val searchStateHolder =
        SearchTransitionMaker(currentQuery.asStateFlow(), viewModelScope, searchSceneFlow, suggestionState.asStateFlow())

    val essentialSearchHelper =
        SearchUiModel(
            viewModelScope,
            searchStateHolder, flagRepo, searchRepository
        )

    /**
     * The five flows are passed positionally to the SearchUiState constructor. Eagerly keeps
     * .value current even with no collector, which onSearchUiChange relies on.
     */
    val searchUiState: StateFlow<SearchUiState> = combine(
        currentQuery,
        permissionRepository.permissionStateFlow,
        suggestionRepository.suggestions,
        searchRepository.getResultsFlow(),
        suggestionState,
        ::SearchUiState
    ).stateIn(viewModelScope, SharingStarted.Eagerly, SearchUiState())


    private val launcherProxy = SearchUIProxy.SEARCH_UI_PROXY.get(application)

    // Suggestions are only fetched for a blank query
    private fun fetchSuggestions(query: String) {
        // This launches its own child of viewModelScope, so cancelling the calling suggestionJob
        // does not stop a suggestion load already started here.
        viewModelScope.launch {
            if (query.isBlank()) {
                loadSuggestions()
                loadPermissions()
            } else {
                Logger.d(TAG, "fetchSuggestions: ignored due to no empty input")
            }
        }
    }

    suspend fun loadPermissions() {
        permissionRepository.refresh()
    }

    suspend fun loadSuggestions() {
        suggestionRepository.loadSuggestions()
    }

    private fun releaseResources() {
        // History is cleared only while the search bar is focused, but onRelease runs in every
        // case.
        viewModelScope.launch(Dispatchers.IO) {
            if (essentialSearchHelper.searchBarUiInfo.searchFocusedFlow.value) {
                essentialSearchRepository.clearHistory(false)
            }
            essentialSearchRepository.onRelease()
        }
    }

    private fun finishExit() {
        // Results are logged before any state is cleared. clearQuery then takes the exit path,
        // which updates results for an empty query without fetching suggestions. After that come
        // repository release, scene exit, transition reset and essential-search release.
        transitionHelper.logSearchResults(searchUiState, searchSceneFlow)
        clearQuery()
        searchRepository.onRelease()
        exitSearch()
        searchStateHolder.reset()
        releaseResources()
    }

    private fun clearSearchCache() {
        searchRepository.reset()
    }

    private fun clearQuery() {
        onQueryChanged("", true)
    }

    private fun onQueryChanged(query: String, toExit: Boolean) {
        // If toExit is true the query runs at once. Otherwise it waits for the proxy connection
        // only when the search app is installed.
        val ensureServiceExists = !toExit && SearchAppUtils.isSearchAppInstalled()
        Logger.d(
            TAG,
            "onQueryChanged: receive new input ${query.length}, exiting = $toExit, ensureServiceExists = $ensureServiceExists",
        )

        if (ensureServiceExists) {
            // The job is deferred until the proxy reports a connection, so it may run some time
            // after this call returns.
            launcherProxy.runWhenConnected {
                runQueryJobDeferred(query, toExit)
            }
        } else {
            runQueryJob(query, toExit)
        }
    }

    private fun runQueryJob(query: String, toExit: Boolean) {
        Logger.d(
            TAG,
            "onQueryChanged: inner job is executing",
		)
        suggestionJob?.cancel()
        suggestionJob = viewModelScope.launch {
            // Setting currentQuery before searching makes searchUiState reflect the new text while
            // results load.
            currentQuery.value = query
            searchRepository.search(query)

            val state = suggestionState.value
            // A new query clears a finished essential-search answer (Success or Error). Loading is
            // left in place so an in-flight search can still deliver its result.
            if (state is SearchQueryState.Success || state is SearchQueryState.Error) {
                suggestionState.value = SearchQueryState.InactiveSearchQuery
            }

            // Suggestions are fetched again only for an empty, non-exit query when none are
            // cached. Example: setQuery("") with no suggestions cached triggers a fetch.
            if (query.isEmpty() && !toExit && suggestionRepository.suggestions.value.isEmpty()) {
                Logger.i(TAG, "onQueryChanged with extra fetching suggestions")
                fetchSuggestions(query)
            }
        }
    }

    private fun runQueryJobDeferred(query: String, toExit: Boolean) = runQueryJob(query, toExit)

    private fun exitSearch() {
        essentialSearchHelper.reset()
        searchScene.value = SearchScene.EXIT_FROM_SEARCH
        activeState.value = false
        val firstTimeIn =
                LauncherPrefs.get(application).get(LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE)
        if (!firstTimeIn) firstEnterState.value = false
        suggestionRepository.clear()
        resetQuery()
        permissionRepository.clear()
        Logger.d(TAG, "exitSearch")
    }

    fun search(query:String) {
        searchJob?.cancel()
        // This runs on the IO dispatcher. The new job cancels the previous one, so only the latest
        // query can publish a result.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            Logger.d(TAG, "Starting essential search query: $query")

            // Loading is published at once, which lets runQueryJob see an in-flight essential
            // search and keep it.
            suggestionState.value = SearchQueryState.Loading
            queryText.value = query

            try {
                if (!isActive) {
                    Logger.d(TAG, "Query cancelled before starting search.")
                    return@launch
                }

                val response = essentialSearchRepository.searchEssential(query)

                // The result is applied on the main dispatcher. The isActive check there drops
                // answers for queries cancelled meanwhile, for example by resetQuery.
                withContext(Dispatchers.Main) {
                if (!isActive) {
                    Logger.d(TAG, "Query cancelled during or after search.")
                    return@withContext
                }

                Logger.d(TAG, "Received response: ${response?.text?.take(50)}...")

                // Determine the result state
                val result = when {
                    // A null response becomes a server error with empty text and the original
                    // query, and currentQuery is left as it is.
                    response == null -> {
                        val errorResponse = EssentialSearchResultV2(
                            userQuery = query,
                            text = "",
                            errorType = ErrorType.SERVER
                        )
                        SearchQueryState.Error(errorResponse)
                    }
                    // Error-typed or conversational responses are surfaced as Error holding the
                    // response itself. currentQuery is cleared so the plain result list empties.
                    response.errorType != null || response.isConversational -> {
                        currentQuery.value = ""
                        SearchQueryState.Error(response)
                    }
                    else -> {
                        currentQuery.value = ""
                        SearchQueryState.Success(response)
                    }
                }
                    suggestionState.value = result
                }

            } catch (e: Exception) {
                // Do not treat cancellation as a true error
                if (e is CancellationException) {
                    Logger.d(TAG, "Query was cancelled")
                } else {
                    Logger.e(TAG, "Error processing query", e)
                    currentQuery.value = ""
                    val errorResponse = EssentialSearchResultV2(
                        userQuery = query,
                        text = e.message ?: "",
                        errorType = ErrorType.SERVER
                    )
                    suggestionState.value = SearchQueryState.Error(errorResponse)
                }
            }
        }
    }

    /** Asks the search page to show (after onboarding let the search start). */
    class SearchPageEvent {
        /**
         * With a buffer of one, tryEmit holds one pending event for slow collectors. With no
         * collector the event is dropped.
         */
        val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        fun call() { events.tryEmit(Unit) }
    }

    private val showSearchPage = SearchPageEvent()

    fun showSearchPageEvent() = showSearchPage

    fun isPermissionGranted() = permissionRepository.getHasPermission()

    /** True while the essential-search feature is on. */
    fun isEssentialSearchActive(): Boolean = flagRepo.featureFlagsFlow.value

    fun isSearchVisible() = searchScene.value.isVisible()

    /**
     * This marks a request and re-runs the stored queryText through the normal query path.
     */
    fun submitQuery() {
        searchRequested.value = true
        setQuery(queryText.value)
    }

    fun setQuery(query: String) {
        onQueryChanged(query, false)
    }

    /**
     * The UI attach state is passed on first. Showing the page clears stale results and loads
     * suggestions for the current query, while hiding it runs the full teardown in finishExit.
     */
    fun onSearchUiChange(show: Boolean) {
        Logger.i(TAG, "onSearchUIChange: show $show")
        essentialSearchHelper.setUiAttached(show)

        if (show) {
            clearSearchCache()
            fetchSuggestions(searchUiState.value.query)
        } else {
            finishExit()
        }
    }

    /**
     * Refresh does nothing while no visible scene is set. An empty query reloads suggestions, and
     * otherwise the result repository is asked to refresh.
     */
    fun refreshSearch() {
        if (!isSearchVisible()) return
        Logger.d(TAG, "refreshSearch")
        viewModelScope.launch(Dispatchers.IO) {
            if (currentQuery.value.isEmpty()) {
                loadSuggestions()
            } else {
                searchRepository.toggleRefresh()
            }
        }
    }

    fun attachLauncher(launcher: NTLauncher) = permissionRepository.onFirstEnterSearch(launcher)

    fun attachLauncherAt(launcher: NTLauncher, toHead: Int) = permissionRepository.requestPermission(launcher, toHead)

    fun clearSearchRequest() {
        searchRequested.value = false
    }

    fun setResultCallback(onConfirm: () -> Unit) {
        permissionRepository.setPendingCallback(onConfirm)
    }

    fun startSearch(scene: SearchScene, animate: Boolean) {
        // The latency mark is taken before the scene changes and the transition opens, so the
        // measured time covers both.
        transitionHelper.markStart()
        searchScene.value = scene
        searchStateHolder.open(animate)
        Logger.d(TAG, "startSearch: scene = ${searchScene.value}, animate = $animate")
    }

    override fun onScreenOnChanged(isOn: Boolean) {
    }

    /** The pull-down search sheet's open, close and swipe state: the search transition state. */
    fun animState() = searchStateHolder

    private val openProgress = MutableStateFlow(0f)

    /** How far the pull-down search sheet is open, from 0 (closed) to 1 (open). */
    val openProgressFlow: StateFlow<Float> = openProgress.asStateFlow()

    /**
     * The value is stored as given, with no clamping to the 0 to 1 range.
     */
    fun setOpenProgress(progress: Float) {
        openProgress.value = progress
    }

    fun isSearchActive() = searchStateHolder.isActiveSearch()

    fun getInsets2(context: ActivityContext): Rect = context.deviceProfile.insets

    fun getScreenHeight(context :ActivityContext): Int = context.deviceProfile.heightPx

    /**
     * Cancelling searchJob first stops a running essential search from publishing over the
     * inactive state set below.
     */
    fun resetQuery() {
        searchJob?.cancel()
        queryText.value = ""
        suggestionState.value = SearchQueryState.InactiveSearchQuery
    }

    override fun onCleared() {
        super.onCleared()
        // This removes the listener added in init, so the tracker no longer holds this ViewModel
        // after it is cleared.
        ScreenOnTracker.INSTANCE.get(application).removeListener(this)
    }
}
