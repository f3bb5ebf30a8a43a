package app.anim

import android.animation.Animator
import android.animation.ValueAnimator
import com.android.launcher3.views.ActivityContext
import launcher.search.transition.NTUIAnimatorListener

/**
 * Marks the app transition as pending while the animation runs
 * and clears it when the animation ends.
 */
class PendingTaskBarListener(private val activityContext: ActivityContext) : NTUIAnimatorListener() {
    private val tag = "PendingTaskBarListener"
    companion object {
        /**
         * Shared by all instances; listeners attached to it persist across uses.
         */
        private val sharedAnimator = ValueAnimator()
        fun getAnimator(): ValueAnimator = sharedAnimator
    }

    override fun onStart(animation: Animator) {
        // Set true at start and cleared to false at end, so the pending flag spans exactly the
        // animation.
        activityContext.appTransitionPendingAndCancel(true)
    }

    override fun onEnd(animation: Animator, isReverse: Boolean) {
        activityContext.appTransitionPendingAndCancel(false)
    }
}
