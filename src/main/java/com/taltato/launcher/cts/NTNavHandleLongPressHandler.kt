/*
 * Ties nav-handle touches to an assistant gesture. When a touch starts and SearchFeatureFlags is
 * enabled, the handle plays its long-press animation, and when the touch finishes that animation
 * is reversed. A long press runs a Runnable that asks OmniGestureController to start the assist
 * override. The longPressActive flag carries state from onTouchStarted to onTouchFinished, so the
 * two are expected in that order.
 */
package com.taltato.launcher.cts

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.android.quickstep.NavHandle
import com.android.quickstep.inputconsumers.NavHandleLongPressHandler
import app.binder.Logger as DebugLog

@StabilityInferred(parameters = 0)
open class NTNavHandleLongPressHandler(private val context: Context) :
    NavHandleLongPressHandler() {

    companion object

    private val omniController: OmniGestureController by lazy { OmniGestureController.getInstance(context) }
    /**
     * True only when the start animation was played, so finishing reverses only what was started.
     */
    private var longPressActive = false

    override fun getLongPressRunnable(handle: NavHandle?): Runnable {
        // A new runnable is built on each call and ignores the handle; the controller is resolved
        // lazily when the runnable first runs.
        return Runnable { omniController.startAssistOverride(1) }
    }

    override fun onTouchFinished(navHandle: NavHandle, reason: String?) {
        DebugLog.debug(
            "NTNavHandleLongPressHandler",
            "Omni invocation: touch finished with reason: $reason $longPressActive",
        )
        if (longPressActive) {
            navHandle.animateNavBarLongPress(false, true, 200L)
        }
    }

    override fun onTouchStarted(navHandle: NavHandle) {
        // Reset first so a flag left from an earlier touch cannot trigger a reverse animation.
        longPressActive = false
        if (SearchFeatureFlags.isEnabled(context)) {
            longPressActive = true
            navHandle.animateNavBarLongPress(true, true, 200L)
        }
    }


}
