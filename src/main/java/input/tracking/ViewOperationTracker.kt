/*
 * Logs child additions and removals of ownerView, each with a 20-frame call stack. Logging happens
 * only between startTracking and stopTracking, and a single bit in flags records that state.
 */
package input.tracking

import android.view.View
import app.binder.Logger

class ViewOperationTracker(private val ownerView: View)  {
    companion object {
        private const val INITIAL_STATE = 0
        /**
         * Start and stop change only this bit, so any other bits in flags are kept.
         */
        private const val TRACKING_FLAG = 1 shl 0
    }

    private var flags = INITIAL_STATE

    private fun isTracking(): Boolean {
        return (flags and TRACKING_FLAG) != INITIAL_STATE
    }

    /**
     * The tag is "ViewOperationTracker", and nothing is logged while the tracking bit is clear.
     */
    private fun logChildChange(child: View?, isAdded: Boolean) {
        val tag = "ViewOperationTracker"
        if (isTracking()) {
            val action = if (isAdded) "onChildViewAdded" else "onChildViewRemoved"
            Logger.e(tag, "$action: parent = $ownerView, child = $child, callstack is ${Logger.callStack(20, true)}")
        }
    }

    fun stopTracking() {
        flags = flags and TRACKING_FLAG.inv()
    }

    fun startTracking() {
        flags = flags or TRACKING_FLAG
    }

    fun onChildViewAdded(child: View?) {
        logChildChange(child, true)
    }

    fun onChildViewRemoved(child: View?) {
        logChildChange(child, false)
    }
}
