/*
 * Fills a SearchPendingAnimation with the search transition's view animations. buildAnimations
 * applies, in order, the all-apps container's fade and slide (behind FeatureGate's container
 * switch), then the search list's slide and fade, then the suggestion view's animation. Each step
 * also checks a bit of the StateFlags the maker picks for the current scene and transition state.
 * The bits read are: 1 for the container slide and the suggestion, 2 for hasSuggestion, 8 for the
 * list fade and 16 for the list slide.
 */
package launcher.search.transition

import android.view.animation.Interpolator
import androidx.compose.ui.platform.ComposeView
import app.search2.DrawerSearchUI
import app.search2.SearchViewModel
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.anim.PendingAnimation
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import com.taltato.launcher.search.ui.components.app.SuggestItemView
import viewanim.AnimationInterpolators

class SearchTransitionHelper(private val maker: SearchTransitionMaker) {
    private val tag = "SearchTransition"

    private fun applyAlphaAnimation(
        view: NTLauncherAllAppsContainerView,
        isEntering: Boolean,
        searchViewModel: SearchViewModel,
        animation: PendingAnimation
    ) {
        // Entering fades the container out to 0 and, through the clamped interpolator, finishes at
        // 80% of progress; exiting fades it back to 1 over the whole run.
        val alpha = if (isEntering) 0F else 1F
        val searchInterpolator = searchViewModel.searchStateHolder.getTransitionInterpolator()
        animation.setViewAlpha(
            view, alpha, if (isEntering) AnimationInterpolators.clampToProgress(
                searchInterpolator,
                0f,
                0.8f
            ) else AnimationInterpolators.clampToProgress(searchInterpolator, 0f, 1F)
        )
    }

    private fun applyTranslationAnimation(
        view: NTLauncherAllAppsContainerView,
        isEntering: Boolean,
        searchViewModel: SearchViewModel,
        animation: PendingAnimation,
        interpolator: Interpolator
    ) {
        if (!maker.hasFlag(1)) return
        val target: Pair<Float, Float>
        // Entering slides from 0 to the suggestion UI's remaining offset; exiting slides from that
        // offset back to 0.
        if (isEntering) {
            target = Pair(
                0f,
                searchViewModel.essentialSearchHelper.suggestionUiInfo.offsetRemaining
            )
        } else {
            target = Pair(
                searchViewModel.essentialSearchHelper.suggestionUiInfo.offsetRemaining,
                0f
            )
        }
        animation.addFloat(
            view,
            LauncherAnimUtils.VIEW_TRANSLATE_Y,
            target.first,
            target.second,
            interpolator
        )
    }

    private fun updateComposeView(view: ComposeView) {
        if (!maker.hasFlag(4)) {
        }
    }

    private fun applyComposeAlpha(
        view: ComposeView,
        alpha: Float,
        animation: PendingAnimation,
        interpolator: Interpolator
    ) {
        if (maker.hasFlag(8)) {
            animation.setViewAlpha(view, alpha, interpolator);
        }
    }

    private fun applySuggestionAnimation(
        view: SuggestItemView?,
        isEntering: Boolean,
        animation: SearchPendingAnimation
    ) {
        // A missing suggestion view marks the animation as waiting, which makes
        // DrawerSearchTransitionMaker run the start callback at build time.
        if (maker.hasFlag(1)) {
            animation.hasSuggestion = maker.hasFlag(2)
            if (view != null) {
                view.buildAnimation(isEntering, animation)
            } else {
                animation.waitForSuggestion()
            }
        }
    }

    private fun applyComposeTranslation(
        view: ComposeView,
        animation: PendingAnimation,
        interpolator: Interpolator,
        distance: Float
    ) {
        if (maker.hasFlag(16)) {
            // The slide runs from 0 to distance in both directions. Example: a 2400 px screen
            // gives 2400 × 0.2 = 480 px.
            animation.addFloat(
                view,
                LauncherAnimUtils.VIEW_TRANSLATE_Y,
                0f,
                distance,
                interpolator
            )
        }
    }

    fun buildAnimations(
        ui: DrawerSearchUI,
        pendingAnimation: SearchPendingAnimation,
        enter: Boolean,
        alpha: Float,
        vm: SearchViewModel
    ) {

        val interpolator = maker.standardInterpolator
        val flags = FeatureGate
        // Example: the home scene while opening gives homeFlags (bits 1 and 2). The container
        // slide and the suggestion then run with hasSuggestion true, while the list slide (16) and
        // fade (8) are skipped.
        if (flags.isContainerAnimationEnabled()) {
            applyAlphaAnimation(ui.allApps, enter, vm, pendingAnimation)
            applyTranslationAnimation(ui.allApps, enter, vm, pendingAnimation, interpolator)
        }
        applyComposeTranslation(
            ui.searchList,
            pendingAnimation,
            interpolator,
            vm.getScreenHeight(ui.launcher).toFloat() * TransitionConstants.slideFraction
        )
        if (flags.isSearchListFadeEnabled()) {
            applyComposeAlpha(ui.searchList, alpha, pendingAnimation, interpolator)
        }
        val ref = ui.suggestViewRef
        applySuggestionAnimation(
            if (ref != null) ref.get() as SuggestItemView? else null,
            enter,
            pendingAnimation
        )
        updateComposeView(ui.searchBar)
    }
}
