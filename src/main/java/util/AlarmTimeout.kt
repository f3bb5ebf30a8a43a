package util

import android.app.AlarmManager
import android.os.Handler
import android.os.SystemClock

/**
 * A one-shot elapsed-realtime alarm that calls the listener on the handler's thread (the main
 * thread without a handler).
 * The mode says what schedule does while an alarm is pending: 0 throws, 1 keeps the pending one,
 * 2 replaces it.
 */
class AlarmTimeout(
    private val alarmManager: AlarmManager,
    private val listener: AlarmManager.OnAlarmListener,
    private val tag: String,
    private val handler: Handler?,
) : AlarmManager.OnAlarmListener {

    var isScheduled = false
        private set

    /** Returns whether a new alarm was set. */
    fun schedule(timeout: Long, mode: Int): Boolean {
        if (isScheduled) {
            when (mode) {
                MODE_CRASH_IF_SCHEDULED -> throw IllegalStateException("$tag timeout is already scheduled")
                MODE_IGNORE_IF_SCHEDULED -> return false
                MODE_RESCHEDULE_IF_SCHEDULED -> cancel()
                else -> throw IllegalArgumentException("Illegal mode: $mode")
            }
        }
        alarmManager.setExact(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + timeout,
            tag,
            this,
            handler
        )
        isScheduled = true
        return true
    }

    fun cancel() {
        if (isScheduled) {
            alarmManager.cancel(this)
            isScheduled = false
        }
    }

    override fun onAlarm() {
        // A cancel that raced with delivery wins.
        if (!isScheduled) return
        isScheduled = false
        listener.onAlarm()
    }

    companion object {
        const val MODE_CRASH_IF_SCHEDULED = 0
        const val MODE_IGNORE_IF_SCHEDULED = 1
        const val MODE_RESCHEDULE_IF_SCHEDULED = 2
    }
}
