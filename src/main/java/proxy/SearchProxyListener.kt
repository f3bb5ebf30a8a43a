package proxy

import android.view.MotionEvent
import com.android.launcher3.Launcher
import com.android.launcher3.logging.StatsLogManager

/**
 * A search surface of another app that a swipe on the home screen hands its touches to.
 */
interface SearchProxyListener {
    /** The event logged when the swipe opens that search. */
    fun getLogEvent(): StatsLogManager.EventEnum

    /** The other app's search service is connected. */
    fun isActive(): Boolean

    /** The listener takes touches of this action. */
    fun willHandleAction(action: Int): Boolean

    fun onTouchEvent(launcher: Launcher, motionEvent: MotionEvent)
}
