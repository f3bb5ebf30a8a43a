/*
 * Builds and tracks the search enter and exit transitions in the app drawer. startEnterAnimation
 * and startExitAnimation both go through startAnimation. Without animation, the callbacks fire at
 * once. With animation, createAnimation fills a SearchPendingAnimation through
 * SearchTransitionHelper, and attachCallbacks hooks up the caller's callbacks and the active
 * flags. The built animation is then returned for the caller to run. enterActive and exitActive
 * are true between a transition's start and its end, and are read through enterActiveFlow,
 * isActive and isExitActive.
 */
package launcher.search.transition

import android.animation.Animator
import app.anim.InternalAnimTraceListener
import app.binder.Logger
import app.search2.DrawerSearchUI
import app.search2.SearchViewModel
import com.android.launcher3.util.TraceHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DrawerSearchTransitionMaker(private val transitionState: SearchTransitionMaker) {

    companion object {
        private const val ANIMATION_TOGO_SEARCH_DURATION = 450
        private const val TAG = "DrawerSearchTransitionMaker"
    }

    /**
     * Alpha handed to the helper for the search list: shownAlpha when entering, hiddenAlpha when
     * exiting.
     */
    private var hiddenAlpha = 0F
    private val shownAlpha = 1F
    /**
     * Raised when an enter transition's listener starts and lowered when it ends or is cancelled;
     * only the listener callbacks below write it.
     */
    private var enterActive = MutableStateFlow(false)
    val enterActiveFlow: StateFlow<Boolean> = enterActive.asStateFlow()
    private var exitActive = MutableStateFlow(false)
    private val exitActiveFlow: StateFlow<Boolean> = exitActive.asStateFlow()

    private val transitionHelper = SearchTransitionHelper(transitionState)

    private fun addDefaultListener(animation: SearchPendingAnimation) {
        animation.addListener(InternalAnimTraceListener())
    }

    private fun createAnimation(
        searchViewModel: SearchViewModel,
        enter: Boolean,
        ui: DrawerSearchUI
    ): SearchPendingAnimation {
        val pending = SearchPendingAnimation(ANIMATION_TOGO_SEARCH_DURATION.toLong())
        // Entering from the drawer scene leaves the pending animation empty
        if (!shouldAnimate(enter)) {
            // Example: exiting in the drawer scene gives shouldAnimate(false) = false, so the
            // helper adds animations with alpha 0; outside the drawer scene both directions are
            // built, entering with alpha 1.
            val alpha = if (enter) shownAlpha else hiddenAlpha
            transitionHelper.buildAnimations(
                ui, pending, enter,
                alpha, searchViewModel
            )
        }
        return pending
    }

    private fun buildAnimation(
        enter: Boolean,
        searchViewModel: SearchViewModel,
        ui: DrawerSearchUI,
        startCallback: ((Boolean) -> Unit)?,
        endCallback: ((Boolean, Boolean) -> Unit)?
    ): SearchPendingAnimation {
        val animation = createAnimation(searchViewModel, enter, ui)
        // The callback listener is added before the trace listener, and the pending animation is
        // returned unstarted.
        attachCallbacks(animation, enter, startCallback, endCallback)
        addDefaultListener(animation)
        return animation
    }

    private fun attachCallbacks(
        animation: SearchPendingAnimation,
        isEntering: Boolean,
        onStart: ((Boolean) -> Unit)?,
        onEnd: ((Boolean, Boolean) -> Unit)?
    ) {
        var startCallback = onStart
        // If the suggestion view was missing while building, the caller's start callback runs
        // right now, at build time, and is cleared so the listener's onStart does not run it
        // again; onTransitionStart still runs when the animation starts.
        if (animation.waitingForSuggestion) {
            Logger.e(TAG, "buildTransitionCallback: waiting suggestion view")
            if (startCallback != null) {
                startCallback.invoke(isEntering)
            }
            startCallback = null
        }
        // NTUIAnimatorListener calls onStart before onEnd even when no start event arrives, so the
        // active flag is always raised before it is lowered.
        animation.addListener(object : NTUIAnimatorListener() {
            override fun onStart(animation: Animator) {
                onTransitionStart(isEntering)
                startCallback?.invoke(isEntering)
            }

            // Runs on a normal end and after a cancel, with cancel true in the latter; the flag is
            // cleared in both cases.
            override fun onEnd(animation: Animator, cancel: Boolean) {
                onTransitionEnd(isEntering, cancel)
                if (onEnd != null) {
                    onEnd.invoke(isEntering, cancel)
                }
            }
        })
    }

    /**
     * Example: traceName("onTransitionEnd", true) gives
     * "DrawerSearchTransitionMaker.onTransitionEnd.enter".
     */
    private fun traceName(prefix: String, isEnter: Boolean): String {
        if (isEnter) {
            return "$TAG.$prefix.enter"
        }
        return "$TAG.$prefix.exit"
    }

    private fun onTransitionEnd(enter: Boolean, cancel: Boolean) {
        TraceHelper.INSTANCE.beginSection(traceName("onTransitionEnd", enter))
        Logger.debug(TAG, "onTransitionEnd: enter = $enter, cancel = $cancel")
        if (enter) {
            enterActive.value = false
        } else {
            exitActive.value = false
        }
        TraceHelper.INSTANCE.endSection()
    }

    private fun onTransitionStart(enter: Boolean) {
        TraceHelper.INSTANCE.beginSection(traceName("onTransitionStart", enter))
        Logger.debug(TAG, "onTransitionStart: enter = $enter")
        if (enter) {
            enterActive.value = true
        } else {
            exitActive.value = true
        }
        TraceHelper.INSTANCE.endSection()
    }

    private fun startAnimation(
        enter: Boolean,
        shouldAnimate: Boolean,
        searchViewModel: SearchViewModel,
        ui: DrawerSearchUI,
        startCallback: ((Boolean) -> Unit)?,
        endCallback: ((Boolean, Boolean) -> Unit)?
    ): SearchPendingAnimation? {
        // The duration is only logged here; the pending animation takes the constant itself.
        val duration = ANIMATION_TOGO_SEARCH_DURATION
        Logger.e(
            TAG,
            "startAnimation: isAppear = $enter, animate = $shouldAnimate, duration = $duration"
        )
        // Without animation, both callbacks fire synchronously, start then end with cancel false,
        // and the active flags stay untouched; null tells the caller there is nothing to run.
        if (shouldAnimate) {
            return buildAnimation(enter, searchViewModel, ui, startCallback, endCallback)
        }
        startCallback?.invoke(enter)
        endCallback?.invoke(enter, false)
        return null
    }

    fun isExitActive(): Boolean {
        return exitActiveFlow.value
    }

    /**
     * True only when entering while the drawer scene shows, and createAnimation then leaves the
     * animation empty. This is a different value from startAnimation's shouldAnimate parameter,
     * which chooses between building an animation and calling back directly.
     */
    fun shouldAnimate(enter: Boolean): Boolean {
        return transitionState.isDrawerScene() && enter
    }

    /**
     * True while either direction is between its start and its end.
     */
    fun isActive(): Boolean {
        return enterActive.value || exitActive.value
    }

    fun startEnterAnimation(
        shouldAnimate: Boolean,
        searchViewModel: SearchViewModel,
        ui: DrawerSearchUI,
        startCallback: ((Boolean) -> Unit)?,
        endCallback: ((Boolean, Boolean) -> Unit)?
    ): SearchPendingAnimation? {
        return startAnimation(
            true,
            shouldAnimate,
            searchViewModel,
            ui,
            startCallback,
            endCallback
        )
    }

    fun startExitAnimation(
        shouldAnimate: Boolean,
        searchViewModel: SearchViewModel,
        ui: DrawerSearchUI,
        startCallback: ((Boolean) -> Unit)?,
        endCallback: ((Boolean, Boolean) -> Unit)?
    ): SearchPendingAnimation? {
        return startAnimation(
            false,
            shouldAnimate,
            searchViewModel,
            ui,
            startCallback,
            endCallback
        )
    }
}
