/*
 * Handles the side effects of the animated tap on the home bar that opens search. On start it
 * forwards to a trace listener and a PendingTaskBarListener, and stops the all-apps view's alpha
 * from updating its visibility. It then shows the hidden paged view at alpha 0, switches the UI to
 * its simplified layout and, with searchOnStart, raises the keyboard after a delay. On end,
 * cancelled or not, it undoes the all-apps change and clears the keyboard state.
 */
package launcher.search.transition

import android.animation.Animator
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.anim.InternalAnimTraceListener
import app.anim.PendingTaskBarListener
import app.search.drawer.DrawerSearchController
import app.search2.DrawerSearchUI
import app.search2.SearchViewModel
import com.android.launcher3.util.TraceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeClickToSearchListener(
    private val controller: DrawerSearchController,
    private val ui: DrawerSearchUI,
    private val searchViewModel: SearchViewModel,
    private val searchOnStart: Boolean
) : NTUIAnimatorListener() {

    protected val tag = "HomeClickToSearchListener"
    /**
     * Wait before calling up the IME; cancellation is checked when it elapses, so a cancel within
     * 150 ms keeps the keyboard down.
     */
    private val delayMillis = 150L
    private val animationTracer = InternalAnimTraceListener()
    private val allAppsListener = PendingTaskBarListener(ui.launcher)

    private fun restoreAfterCancel() {
        ui.launcher.allAppsController.setAppsViewAlphaUpdateVisibility(true)
        // The open request is cleared only after an uncancelled run; a cancelled run leaves it
        // set.
        if (!isCancelled()) {
            searchViewModel.searchStateHolder.clearOpenRequest()
        }
        searchViewModel.searchStateHolder.setImeVisible(false)
    }

    private fun hideAllAppsView() {
        ui.launcher.allAppsController.setAppsViewAlphaUpdateVisibility(false)
        resetHiddenPagedView()
    }

    private fun scheduleCheck() {
        hideAllAppsView()
        ui.showSimplifiedLayout()
        if (searchOnStart) {
            // Runs in the launcher's lifecycleScope, so the delayed call is dropped if that
            // lifecycle is destroyed first.
            ui.launcher.lifecycleScope.launch {
                delay(delayMillis)
                if (!isCancelled()) {
                    controller.callUpImeFromHomeBar()
                }
            }
        }
    }

    private fun resetHiddenPagedView() {
        val pagedView = ui.launcher.hiddenPagedView
        if (pagedView != null) {
            // Visible yet transparent: the view takes part in layout but shows nothing until its
            // alpha is raised.
            pagedView.visibility = View.VISIBLE
            pagedView.alpha = 0f
        }
    }

    override fun onStart(animation: Animator) {
        TraceHelper.INSTANCE.beginSection("$tag.onAnimationStart")
        animationTracer.onStart(animation)
        allAppsListener.onStart(animation)
        scheduleCheck()
        TraceHelper.INSTANCE.endSection()
    }

    override fun onEnd(animation: Animator, cancelled: Boolean) {
        TraceHelper.INSTANCE.beginSection("$tag.onAnimationCancel")
        animationTracer.onEnd(animation, cancelled)
        allAppsListener.onEnd(animation, cancelled)
        restoreAfterCancel()
        TraceHelper.INSTANCE.endSection()
    }

}
