/*
 * Starts and stops search from the app drawer, and runs the enter or exit transition for each
 * through runSearchTransition. Before a start, onboarding may take over the request; the scene is
 * then kept in pendingScene so resumeSearch can continue it later. A transition that waits for a
 * suggestion view is started by a short coroutine, held in suggestJob; otherwise it starts at
 * once. The init block ties three coroutines to the launcher lifecycle: one starts search
 * automatically from search bar and query changes, and two register the back handler and
 * preference listener, undoing both when the scope ends.
 */
package app.search.drawer

import android.content.Context
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binder.Logger
import app.search2.DrawerSearchUI
import app.search2.SearchScene
import app.search2.SearchViewModel
import com.android.launcher3.LauncherPrefChangeListener
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherState
import com.android.launcher3.statemanager.StateManager
import com.android.launcher3.util.BackPressHandler
import com.android.launcher3.util.TraceHelper
import com.taltato.launcher.search.es.AppDataManager
import com.taltato.launcher.search.ui.components.app.SuggestItemView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import launcher.extras.SearchActions
import launcher.search.transition.HomeClickToSearchListener
import launcher.search.transition.DrawerSearchTransitionMaker
import launcher.search.transition.SearchPendingAnimation
import search.onboarding.handleOnboardingAction

/**
 * Orchestrates the drawer search flow.
 *
 * This class sits at the center of the search-from-drawer interaction:
 * - starts and stops search
 * - coordinates transitions through [DrawerSearchTransitionMaker]
 * - reacts to launcher state, back and preference changes
 * - bridges prediction, hint, and focus behavior between the drawer UI and the
 *   search view model
 */
class DrawerSearchController(
    private val searchViewModel: SearchViewModel,
    private val ui: DrawerSearchUI,
) : BackPressHandler,
    LifecycleObserver,
    LauncherPrefChangeListener {
    /**
     * Built on the view model's searchStateHolder, so the transition's isActive and isExitActive
     * checks reflect the same search state the rest of this controller reads.
     */
    private val transition = DrawerSearchTransitionMaker(searchViewModel.searchStateHolder)

    /**
     * Handles scene opening from the home bar and swipe-up, plus search touches; it receives the
     * transition and a callback that activates the IME through the UI's placeholder view.
     */
    private val imeController =
        SearchBarController(
            ui.launcher,
            searchViewModel,
            transition,
            ui::activateImeViaPlaceHolderView,
        )
    val hostLifecycle: Lifecycle
        get() = ui.launcher.lifecycle

    val lifecycleScope: LifecycleCoroutineScope
        get() = ui.launcher.lifecycleScope

    private val logTag = "DrawerSearchController"

    /** Scene to resume after onboarding intercepted the search start */
    private var pendingScene: SearchScene? = null

    /**
     * Holds at most one coroutine waiting for the suggestion view; runSearchTransition cancels it
     * each time so a stale wait cannot start an older animation.
     */
    private var suggestJob: Job? =
        null

    /**
     * A null animation means nothing to play; otherwise the set is registered as the state
     * manager's current animation before it starts.
     */
    private fun startAnimation(animation: SearchPendingAnimation?) {
        if (animation != null) {
            val set = animation.buildAnim()
            ui.launcher.stateManager.currentAnimation = set
            set.start()
        }
    }

    /**
     * Starts without animation; returns false when onboarding intercepted the start.
     */
    fun startSearchFromHome(): Boolean = startSearch(scene = SearchScene.HOME_SCREEN_TO_SEARCH, animate = false)

    fun resumeSearch() {
        // Falls back to DRAWER_TO_SEARCH when no scene was stored by an intercepted start.
        startSearch(pendingScene ?: SearchScene.DRAWER_TO_SEARCH, false)
        ui.syncPredictionLocation()
    }

    fun removeFocus() {
        searchViewModel.essentialSearchHelper.searchBarUiInfo.clearSearchFocus()
    }

    fun startSearch(
        scene: SearchScene,
        animate: Boolean = true,
    ): Boolean {
        // Runs before the onboarding check, so the fetch happens even when the start is
        // intercepted.
        AppDataManager.get(ui.launcher).fetchEsState()
        if (isInterceptedByOnboarding(scene)) {
            Logger.info(logTag, "startSearch: scene = $scene, intercepted by onboarding")
            return false
        }
        searchViewModel.startSearch(scene, animate)
        // The enter start marks the search UI as shown; on end the state holder is always reset,
        // but the search bar UI info only when the animation finished rather than being cancelled.
        runSearchTransition(animate, true, {
            searchViewModel.onSearchUiChange(true)
        }, { isCancel ->
            Logger.debug(logTag, "startSearch: animation ${if (isCancel) "cancelled" else "finished"}")
            searchViewModel.searchStateHolder.resetState()
            if (!isCancel) searchViewModel.essentialSearchHelper.searchBarUiInfo.reset()
        })
        return true
    }

    fun stopSearch(animate: Boolean) {
        Logger.info(logTag, "stopSearch: animate = $animate")
        runSearchTransition(
            animate,
            false,
            {
                // Focus is cleared up front only for animated exits.
                if (animate) removeFocus()
            },
        ) {
            // Runs on end whether the exit finished or was cancelled.
            searchViewModel.onSearchUiChange(false)
            // A search opened from home is no longer open once it has been left.
            searchViewModel.searchStateHolder.resetState()
        }
    }

    fun onStateSetEnd(state: LauncherState) {
        // Any state change that ends outside all apps closes search without animation.
        if (!ui.isInAllAppsState()) {
            Logger.info(logTag, "onStateSetEnd: finalState = $state, stop search")
            stopSearch(false)
        }
    }

    fun onStateSwitch(stateManager: StateManager<LauncherState, *>) {
        // startSearchFromHome returns false when onboarding intercepted, in which case
        // exitSearchToAllApps only logs.
        exitSearchToAllApps(stateManager, startSearchFromHome())
    }

    private fun exitSearchToAllApps(
        manager: StateManager<LauncherState, *>,
        started: Boolean,
    ) {
        if (started) {
            // Marks search open before requesting the ALL_APPS state with
            // HomeClickToSearchListener.
            searchViewModel.searchStateHolder.setSearchOpen(true)
            manager.goToState(LauncherState.ALL_APPS, HomeClickToSearchListener(this, ui, searchViewModel, true))
        } else { // Onboarding
            Logger.debug(logTag, "Onboarding back exit")
        }
    }

    fun tryStopSearchUi() {
        // Stops only while the search UI is attached, so calling it with no search shown does
        // nothing.
        if (searchViewModel.essentialSearchHelper.uiAttachedFlow.value) {
            Logger.debug(logTag, "tryStopSearchUI true")
            stopSearch(false)
        }
    }

    override fun canHandleBack(): Boolean {
        // Back is claimed only in all apps with an active search and no exit animation already
        // running.
        val canHandle = ui.isInAllAppsState() && isSearchActive() && !transition.isExitActive()
        return canHandle
    }

    fun runSearchTransition(
        animate: Boolean,
        enter: Boolean,
        runnable: Runnable?,
        onEnd: ((Boolean) -> Unit)?,
    ) {
        // onStart runs the caller's runnable before notifying the UI, and onFinish invokes onEnd
        // before the UI end callback, so view model state is updated before the UI reacts.
        ui.preloadAppViews(ui.launcher)
        fun onStart(animated: Boolean) {
            runnable?.run()
            // The second argument is true only when no suggestion is pending.
            ui.onSearchTransitionStart(animated, !searchViewModel.searchStateHolder.isSuggestionPending())
        }

        fun onFinish(
            animated: Boolean,
            isCancel: Boolean,
        ) {
            onEnd?.invoke(isCancel)
            ui.onSearchTransitionEnd(animated, isCancel, true)
        }
        val animation =
            if (enter) {
                transition.startEnterAnimation(
                    animate,
                    searchViewModel,
                    ui,
                    { onStart(it) },
                    { animated, isCancel -> onFinish(animated, isCancel) },
                )
            } else {
                transition.startExitAnimation(
                    animate,
                    searchViewModel,
                    ui,
                    { onStart(it) },
                    { animated, isCancel -> onFinish(animated, isCancel) },
                )
            }
        // A new transition always replaces any earlier wait for the suggestion view.
        suggestJob?.cancel()
        suggestJob = null
        // When the animation waits for a suggestion, a coroutine waits up to 200 ms for
        // hasSuggestView to emit true; withTimeoutOrNull yields null on timeout, and the animation
        // starts either way.
        if (animation != null && animation.waitingForSuggestion) {
            suggestJob =
                lifecycleScope.launch {
                    // Wait briefly for the suggestion view to become ready before animating
                    val b =
                        withTimeoutOrNull(200) {
                            searchViewModel.essentialSearchHelper.hasSuggestView
                                .first { it }
                        }
                    Logger.info(logTag, "suggestionView call back: ${if (b != null) "ready" else "timeout or not ready"}")
                    (ui.suggestViewRef?.get() as SuggestItemView?)
                        ?.buildAnimation(
                            enter,
                            animation,
                        )
                    startAnimation(animation)
                }
        } else {
            startAnimation(animation)
        }
    }

    override fun onBackInvoked() {
        // While a transition plays, the back event is left alone and the query is kept.
        if (transition.isActive()) {
            Logger.info(logTag, "onBackInvoked: transition playing, do not intercept back event")
            return
        }
        // The query is cleared and reset before the animated stop.
        searchViewModel.setQuery("")
        searchViewModel.resetQuery()
        stopSearch(true)
    }

    override fun onPrefChanged(key: String?) {
        when (key) {
            LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM.sharedPrefKey -> {
                val b = LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM.get(ui.launcher)
                // Turning swipe-up-to-search off clears search bar focus; turning it on does
                // nothing here.
                if (!b) {
                    Logger.info(logTag, "onSPChanged -> removeFocus")
                    searchViewModel.essentialSearchHelper.searchBarUiInfo
                        .clearSearchFocus()
                }
            }

            LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE.sharedPrefKey -> {
                val value =
                    LauncherPrefs
                        .get(ui.launcher)
                        .get(LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE)
                        .toInt()
                // Example: a count of 2 leaves the hint unchanged, 3 or more sets hintState to
                // false; nothing here sets it back to true.
                if (value >= 3) {
                    searchViewModel.hintState.value = false
                }
            }
        }
    }

    fun isSearchActive(): Boolean = searchViewModel.searchStateHolder.isActiveSearch()

    fun callUpImeFromHomeBar() {
        // The trace section wraps the scene opening so its cost is measured as one block.
        TraceHelper.INSTANCE.beginSection("callUpImeFromHomeBarClick")
        imeController.openScene(ActionHandler.SCENE_HOME_BAR_CLICK)
        TraceHelper.INSTANCE.endSection()
    }

    fun isSwipeUpToSearchEnabled(context: Context): Boolean =
        LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM
            .get(context)

    fun onSwipeUpToSearch() {
        // Opens the swipe-up scene only when search is not already visible.
        if (!searchViewModel.isSearchVisible()) {
            imeController.openScene(ActionHandler.SCENE_SWIPE_UP_TO_SEARCH)
        }
    }

    fun transitionState(): StateFlow<*> = searchViewModel.searchStateHolder.readOnlyTransitionState

    /**
     * Reports an open search through hasPendingSearch, the same check that stops the init
     * collector from restarting search.
     */
    fun isSearchOpen(): Boolean = searchViewModel.searchStateHolder.hasPendingSearch()

    /** Whether the drawer's search enter or exit animation is running. */
    fun isTransitionRunning(): Boolean = transition.isActive()

    init {
        lifecycleScope.launch {
            // While resumed, each change in the search bar flag or query re-evaluates;
            // collectLatest drops the previous evaluation. Example: with swipe-up enabled and an
            // empty query nothing starts, a query of "a" starts SWIPE_UP_TO_SEARCH; with swipe-up
            // disabled DRAWER_TO_SEARCH starts whatever the query.
            hostLifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                combine(
                    searchViewModel.essentialSearchHelper.searchBarUiInfo.flagFlow,
                    searchViewModel.queryFlow,
                ) { enabled, query ->
                    enabled to query
                }.collectLatest { (e, q) ->
                    if (ui.isInAllAppsState() &&
                        e &&
                        !searchViewModel.searchStateHolder.hasPendingSearch()
                    ) {
                        if (isSwipeUpToSearchEnabled(ui.launcher)) {
                            if (q.isNotEmpty()) {
                                startSearch(SearchScene.SWIPE_UP_TO_SEARCH)
                            }
                        } else {
                            startSearch(SearchScene.DRAWER_TO_SEARCH)
                        }
                    }
                }
            }
        }
        // repeatOnLifecycle suspends until the lifecycle is destroyed or the scope is cancelled;
        // the finally block then removes the back handler and stops search without animation.
        lifecycleScope.launch {
            try {
                hostLifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    ui.launcher.addBackHandler(this@DrawerSearchController)
                }
            } finally {
                ui.launcher.removeBackHandler(this@DrawerSearchController)
                stopSearch(false)
            }
        }
        // Registers the listener for the two preferences handled in onPrefChanged and removes it
        // in finally when the scope ends.
        lifecycleScope.launch {
            try {
                hostLifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    LauncherPrefs
                        .get(ui.launcher)
                        .addListener(
                            this@DrawerSearchController,
                            LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM,
                            LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE,
                        )
                }
            } finally {
                LauncherPrefs
                    .get(ui.launcher)
                    .removeListener(
                        this@DrawerSearchController,
                        LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM,
                        LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE,
                    )
            }
        }
    }

    private fun isInterceptedByOnboarding(scene: SearchScene): Boolean {
        // The lambda is the onboarding continuation: it hides the keyboard, opens the search
        // board, stores the scene for resumeSearch and closes search with animation.
        if (handleOnboardingAction(ui.launcher) { onboardingContinue ->
                ui.launcher.hideKeyboard()
                SearchActions.startSearchBoard(ui.launcher, ui.searchBar, onboardingContinue)
                pendingScene = scene
                stopSearch(true)
            }
        ) {
            return true
        }
        // A start that is not intercepted clears any scene left from an earlier interception.
        pendingScene = null
        return false
    }

    /**
     * Passes the current swipe-up-to-search preference with each touch so the IME controller can
     * decide how to handle it.
     */
    fun onSearchTouch(motionEvent: MotionEvent): Boolean =
        imeController.handleTouch(
            motionEvent,
            isSwipeUpToSearchEnabled(ui.launcher),
        )
}
