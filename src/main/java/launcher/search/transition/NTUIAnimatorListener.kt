/*
 * Turns Animator callbacks into an onStart/onEnd pair. onEnd is told whether a cancel was seen. If
 * an animation ends without ever reporting a start, onStart is called first, so subclasses always
 * see a start before an end.
 */
package launcher.search.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

abstract class NTUIAnimatorListener : AnimatorListenerAdapter() {
    private val name = "NTUIAnimatorListener"
    private var cancelled = false
    private var started = false

    protected fun isCancelled() = cancelled

    abstract fun onEnd(animation: Animator, cancelled: Boolean)
    abstract fun onStart(animation: Animator)

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!started) {
            onStart(animation)
        }
        onEnd(animation, cancelled)
    }

    override fun onAnimationStart(animation: Animator) {
        started = true
        onStart(animation)
    }
}
