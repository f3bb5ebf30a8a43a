/*
 * Holds the search bar's focus state as read-only flows and replays a deferred focus request.
 * delayFocus stores a scene and raises the focus-requested flag, and onSearchFocusGained lowers
 * that flag again. When setFocusAllowed runs while the stored scene is SCENE_SWIPE_UP_TO_SEARCH,
 * the scene becomes the focus-pending flag. Observers are expected to consume that flag and then
 * call clearFocusPending.
 */
package app.search.ui

import app.binder.Logger
import app.search.FlagRepository
import app.search.drawer.ActionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SearchBarUiInfo(flagRepo: FlagRepository) {
    private val TAG = "SearchBarUIInfo"

    val flagFlow = flagRepo.featureFlagsFlow

    var scrollProgress: Float = 0f
    /**
     * NONE means nothing is deferred. Only SCENE_SWIPE_UP_TO_SEARCH is replayed by
     * applyPendingFocus, so other scenes need a direct runDelayedFocus call.
     */
    private var pendingScene: ActionHandler = ActionHandler.NONE


    private val focusAllowed = MutableStateFlow(true)
    val focusAllowedFlow = focusAllowed.asStateFlow()

    private val focusRequested = MutableStateFlow(false)
    val focusRequestedFlow = focusRequested.asStateFlow()

    private val searchFocused = MutableStateFlow(false)
    val searchFocusedFlow = searchFocused.asStateFlow()

    private val focusPending = MutableStateFlow(false)
    val focusPendingFlow = focusPending.asStateFlow()


    private fun applyPendingFocus() {
        // For example, after delayFocus(SCENE_SWIPE_UP_TO_SEARCH), setFocusAllowed(false) keeps
        // the scene stored, and a later setFocusAllowed(true) raises focusPending.
        if (focusAllowed.value && pendingScene == ActionHandler.SCENE_SWIPE_UP_TO_SEARCH) {
            runDelayedFocus()
        }
    }

    fun clearFocusPending() {
        focusPending.value = false
    }

    fun runDelayedFocus() {
        if (pendingScene != ActionHandler.NONE) {
            Logger.e(TAG, "executing delayed focus acquisition, scene - " + pendingScene)
            markFocusPending()
            // Clearing the scene makes the replay one-shot: further calls do nothing until
            // delayFocus stores a new scene.
            pendingScene = ActionHandler.NONE
        }

    }

    fun markFocusPending() {
        focusPending.value= true
    }


    fun delayFocus(scene: ActionHandler) {
        Logger.e(TAG, "delaying focus acquisition, scene - $scene")
        pendingScene = scene
        setFocusRequested(true)
    }

    fun onSearchFocusGained() {
        searchFocused.value = true
        // Gaining focus answers the earlier request, so the request flag drops.
        setFocusRequested(false)
    }





    fun reset() {
        Logger.e(TAG, "reset")
        pendingScene = ActionHandler.NONE
        // The scene is cleared first, so the applyPendingFocus inside setFocusAllowed cannot raise
        // focusPending during a reset. searchFocused and focusRequested are left as they are.
        setFocusAllowed(true)
        clearFocusPending()
    }



    fun clearSearchFocus() {
        Logger.e(TAG, "resetFocus")
        searchFocused.value = false
    }

    fun setFocusAllowed(allowed: Boolean) {
        focusAllowed.value = allowed
        applyPendingFocus()
    }

    fun setFocusRequested(requested: Boolean) {
        focusRequested.value = requested
    }

}
