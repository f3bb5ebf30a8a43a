package launcher.search.transition

import android.view.animation.Interpolator
import app.binder.Logger
import app.markdown.SearchQueryState
import app.search2.SearchScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Tracks whether search is opening or closing, and to where. It maps scene plus state to the
 * StateFlags used to build animations.
 */
class SearchTransitionMaker(
    private val queryString: StateFlow<String>,
    viewModelScope: CoroutineScope,
    private val sceneFlow: StateFlow<SearchScene>,
    private val essentialSearchState: StateFlow<SearchQueryState>
) {
    private val tag = "SearchTransitionMaker"

    private var transitionEnabled = false

    /**
     * Starts as ClosingToHome, so before any open the state reads as closed to home.
     */
    private val transitionStateFlow = MutableStateFlow<TransitionState>(TransitionState.Closing.ClosingToHome)

    val readOnlyTransitionState: StateFlow<TransitionState> =
        transitionStateFlow.asStateFlow()

    private val openRequested = MutableStateFlow(false)

    private val imeVisible = MutableStateFlow(false)
    val imeVisibleFlow: StateFlow<Boolean> = imeVisible.asStateFlow()

    private inner class ShouldShowFlow(private val upstream: Flow<TransitionState>) :
        Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Emits only when the transition state changes. The scene is read at that moment, so a
            // scene change alone produces no new value.
            upstream.collect { state ->
                collector.emit(state is TransitionState.Closing && isOpenScene())
            }
        }
    }

    val shouldShowFlow: StateFlow<Boolean> =
        ShouldShowFlow(transitionStateFlow).stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false
        )

    private fun moveToDrawer() {
        transitionStateFlow.value = TransitionState.Closing.ClosingToDrawer
        Logger.e(tag, "tranState -> close to drawer")
    }

    private fun moveToHome() {
        transitionStateFlow.value = TransitionState.Closing.ClosingToHome
        Logger.e(tag, "tranState -> close to home")
    }

    private fun isNotInSearchState() = essentialSearchState.value !is SearchQueryState.InactiveSearchQuery

    /**
     * Empty only when the text is empty and the query state is InactiveSearchQuery.
     */
    private fun isQueryEmpty() = queryString.value.isEmpty() && !isNotInSearchState()

    fun resolveCloseTarget() {
        // Closes to the drawer only when the transition is active and the query is empty. Every
        // other case closes to home.
        if (!isTransitionActive() || !isQueryEmpty()) {
            moveToHome()
        } else {
            moveToDrawer()
        }
    }

    fun isSearchingWithQuery() = isTransitionActive() && !isQueryEmpty()

    fun returnToHome() {
        moveToHome()
    }

    val standardInterpolator: Interpolator
        get() = TransitionConstants.standardInterpolator

    fun getFlagsFor(
        scene: SearchScene,
        state: TransitionState
    ): StateFlags {
        // Home opening gives 3, standalone opening gives 8, and closing to drawer gives 9 in
        // either scene. Everything else gives 28.
        if (scene.isHome()) {
            if (state == TransitionState.Opening) return StateFlags.homeFlags
            if (state == TransitionState.Closing.ClosingToDrawer) return StateFlags.drawerFlags
            return StateFlags.fullFlags
        }
        if (scene.isStandalone()) {
            if (state == TransitionState.Opening) return StateFlags.searchFlags
            if (state == TransitionState.Closing.ClosingToDrawer) return StateFlags.drawerFlags
            return StateFlags.fullFlags
        }
        return StateFlags.fullFlags
    }

    fun getTransitionInterpolator(): Interpolator {
        if (isSearchingWithQuery()) {
            return TransitionConstants.decelerateInterpolator
        }
        return TransitionConstants.standardInterpolator
    }

    fun hasFlag(flag: Int): Boolean {
        // Scene and state are read at call time, so the result can change between calls.
        return getFlagsFor(sceneFlow.value, transitionStateFlow.value).hasFlag(flag)
    }

    /**
     * Stays false until enableTransition is called, and becomes false again after reset.
     */
    fun isTransitionActive() = isOpenScene() && transitionEnabled

    fun isHomeScene() = sceneFlow.value.isHome()

    fun isDrawerScene() = sceneFlow.value.isDrawer()

    val isSearchScene: Boolean
        get() = sceneFlow.value.isSearch()

    fun isOpenScene() = sceneFlow.value.isHome() || sceneFlow.value.isStandalone()

    val shouldAnimateHome: Boolean
        get() = openRequested.value && getFlagsFor(
            sceneFlow.value,
            transitionStateFlow.value
        ) == StateFlags.homeFlags

    fun enableTransition() {
        transitionEnabled = true
    }

    /** An animated open was asked for (a tap on the home search bar) and is not yet cleared. */
    fun enteringFromHomeClick(): StateFlow<Boolean> = openRequested.asStateFlow()

    fun clearOpenRequest() {
        openRequested.value = false
    }

    fun open(animate: Boolean) {
        transitionStateFlow.value = TransitionState.Opening
        openRequested.value = animate
        Logger.e(tag, "tranState -> open")
    }

    /**
     * The transition state is left unchanged.
     */
    fun reset() {
        transitionEnabled = false
        openRequested.value = false
        setImeVisible(false)
    }

    fun setImeVisible(visible: Boolean) {
        imeVisible.value = visible
    }

    /** A search asked to open (from home, before the drawer state is reached) and not yet opened. */
    private var searchOpenPending = false

    fun setSearchOpen(open: Boolean) {
        searchOpenPending = open
    }

    fun hasPendingSearch() = searchOpenPending

    /** An essential-search answer is still loading. */
    fun isSuggestionPending() = essentialSearchState.value is SearchQueryState.Loading

    /** A search scene is showing. */
    fun isActiveSearch() = sceneFlow.value.isVisible()

    // The pull-down search sheet's state (SearchMainView), read through SearchViewModel.animState().

    /** The sheet was opened from the home screen's search bar. */
    fun isHomeSearchStyle() = isHomeScene()

    fun isOpenedBySwipe() = sceneFlow.value.isStandalone()

    fun onOpen() = enableTransition()

    fun onSetupFinished() = clearOpenRequest()

    fun onClose() = resolveCloseTarget()

    fun onBackInvoked() = resolveCloseTarget()

    /** Back from a sheet opened at home returns to the drawer (empty query): it leaves the home style. */
    fun shouldSwitchOnBack() = isHomeScene() && transitionStateFlow.value == TransitionState.Closing.ClosingToDrawer

    fun shouldSwitchToHomeStyle() = shouldAnimateHome

    /** Closing back to the drawer takes the sheet's own duration; closing home, the drawer's. */
    fun useDefaultCloseDuration() = transitionStateFlow.value == TransitionState.Closing.ClosingToDrawer

    /** The keyboard is up: the user is typing in the sheet. */
    fun isInteracting() = imeVisible.value

    /** While an answer is loading, a swipe does not move the sheet. */
    fun isSwipeProgressLocked() = isSuggestionPending()

    fun progressInterpolator(): Interpolator = getTransitionInterpolator()

    fun scrimInterpolator(): Interpolator = standardInterpolator

    fun dragInterpolator(): Interpolator = standardInterpolator

    /** Called once the enter transition has finished or was cancelled. */
    fun resetState() {
        searchOpenPending = false
    }
}
