/*
 * Decides what a touch on the drawer search bar does. On each call, handleTouch reads the
 * onboarding guide flag, the exit transition state and the view model's search state. On ACTION_UP
 * it then starts the drawer-to-search scene, opens the search scene through openScene, or only
 * consumes the tap.
 */
package app.search.drawer

import android.view.MotionEvent
import app.search2.SearchScene
import app.search2.SearchViewModel
import com.taltato.launcher.NTLauncher
import launcher.search.transition.DrawerSearchTransitionMaker
import search.onboarding.shouldShowSearchBarGuide

class SearchBarController(
    private val launcher: NTLauncher,
    private val viewModel: SearchViewModel,
    private val transitionMaker: DrawerSearchTransitionMaker,
    private val activateKeyboard: () -> Unit
) {
    fun handleTouch(motionEvent: MotionEvent, isSearchLocked: Boolean): Boolean {
        val showGuide = shouldShowSearchBarGuide(launcher)
        val isExiting = transitionMaker.isExitActive()
        val canOpenScene =
            viewModel.isEssentialSearchActive() && !viewModel.isSearchVisible() && !isSearchLocked

        // When none of the three conditions holds, the event is left to other handlers; otherwise
        // DOWN, MOVE and CANCEL are consumed with no action.
        if (!showGuide && !isExiting && !canOpenScene) return false

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL -> {}

            MotionEvent.ACTION_UP -> {
                // The guide takes priority over opening the scene; if only the exit transition is
                // active, the tap is consumed and nothing is started.
                if (showGuide) {
                    launcher.drawerSearchController?.startSearch(SearchScene.DRAWER_TO_SEARCH)
                } else if (canOpenScene) {
                    openScene(ActionHandler.SCENE_CLICK_SEARCH_BAR)
                } else {
                    return true
                }
            }

            else -> return false
        }

        return true
    }

    fun openScene(scene: ActionHandler) {
        if (viewModel.isEssentialSearchActive()) {
            activateKeyboard.invoke()
            viewModel.essentialSearchHelper.searchBarUiInfo.delayFocus(scene)
        } else {
            viewModel.essentialSearchHelper.searchBarUiInfo.reset()
        }
    }
}
