package com.android.quickstep.inputconsumers

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.android.launcher3.R
import com.android.quickstep.InputConsumer
import com.android.quickstep.RecentsAnimationDeviceState
import com.android.quickstep.gamemode.GameModeToast
import java.util.function.Consumer
import kotlin.math.abs

/**
 * Input consumer that shows a swipe-again tip when a gesture may have been accidental.
 *
 * @param context            The context of the application.
 * @param deviceState        The current state of the recents animation device.
 * @param displayId          The ID of the display associated with this input consumer.
 * @param onCompleteCallback A consumer to be called when the toast sequence completes.
 */
class AccidentalGestureInputConsumer(
        override val context: Context,
        private val deviceState: RecentsAnimationDeviceState,
        private val displayId: Int,
        private val onCompleteCallback: Consumer<AccidentalGestureInputConsumer>
) : GameModeToast(context, R.string.swipe_again), InputConsumer {
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Completion hands this consumer to the callback. It runs after the tip hides, or at once for
     * a tap.
     */
    override val onToastHiddenRunnable:Runnable = Runnable { onCompleteCallback.accept(this) }
    private var downY = 0f

    override fun getDisplayId(): Int {
        return displayId
    }

    override fun getType(): Int {
        return 131072
    }

    /**
     * Hide the tip so it does not outlive this consumer.
     */
    override fun onConsumerAboutToBeSwitched() {
        hideSwipeTips()
    }

    override fun isConsumerDetachedFromGesture(): Boolean {
        return true
    }

    override fun onMotionEvent(ev: MotionEvent?) {
        if (ev == null) return
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only the vertical position is tracked. The decision on release uses Y distance
                // alone.
                downY = ev.y
            }
            // A cancel is judged the same way as a lift.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Movement within touch slop counts as a tap and completes without a tip. For
                // example, with a slop of 8, a touch from y 500 to 506 completes immediately.
                if (abs(ev.y - downY) <= touchSlop) {
                    onToastHiddenRunnable.run()
                } else {
                    // Record when the swipe happened before showing the tip. Completion then waits
                    // for the toast to hide.
                    deviceState.setAccidentalGestureTriggerTime(SystemClock.uptimeMillis())
                    showSwipeTips()
                }
            }
        }
    }
}
