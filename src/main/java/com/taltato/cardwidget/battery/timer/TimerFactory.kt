package com.taltato.cardwidget.battery.timer

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import java.util.Collections

/**
 * Factory class for creating timers.
 */
@RequiresApi(Build.VERSION_CODES.Q)
object TimerFactory {

    enum class TimerType { HANDLE, ALARM }

    /**
     * One timer per id; an entry stays after it fires, so a later start reschedules the same
     * instance.
     */
    private val allTimers = Collections.synchronizedMap(mutableMapOf<String, ITimerTask>())

    /**
     * Starts a timer with the given [timerId], [type], [delay], and [listener].
     * If a timer with the same [timerId] already exists, it is reused.
     * Returns the started [ITimerTask].
     *
     * @param context The context to use for creating the timer.
     * @param timerId The ID of the timer.
     * @param type The type of the timer (either [TimerType.HANDLE] or [TimerType.ALARM]).
     * @param delay The delay after which the timer should fire.
     * @param listener The listener to notify when the timer fires.
     * @return The started [ITimerTask].
     */
    private fun start(
        context: Context,
        timerId: String,
        type: TimerType,
        delay: Long,
        listener: ITimerListener
    ): ITimerTask {
        // Type and context matter only on creation: an id already bound to an alarm timer stays an
        // alarm timer even when a handle timer is requested.
        var timer = allTimers[timerId]
        if (timer == null) {
            when (type) {
                TimerType.HANDLE -> timer = HandleTimer(timerId)
                TimerType.ALARM -> timer = AlarmTimer(context, timerId)
            }
            allTimers[timerId] = timer
        }

        // Runs for new and reused timers; the listener always becomes the latest one, even when
        // the pending deadline is kept.
        timer.start(delay, listener)
        return timer
    }

    /**
     * Starts an alarm timer with the given [timerId], [delay], and [listener].
     * If a timer with the same [timerId] already exists, it is reused.
     * @param context The context to use for creating the timer.
     * @param timerId The ID of the timer.
     * @param delay The delay after which the timer should fire.
     * @param listener The listener to notify when the timer fires.
     */
    fun startAlarmTimer(
        context: Context,
        timerId: String,
        delay: Long,
        listener: ITimerListener
    ) {
        start(context, timerId, TimerType.ALARM, delay, listener)
    }

    /**
     * Starts a handle timer with the given [timerId], [delay], and [listener].
     * If a timer with the same [timerId] already exists, it is reused.
     * @param context The context to use for creating the timer.
     * @param timerId The ID of the timer.
     * @param delay The delay in milliseconds after which the timer should fire.
     * @param listener The listener to notify when the timer fires.
     */
    fun startHandleTimer(
        context: Context,
        timerId: String,
        delay: Long,
        listener: ITimerListener
    ) {
        start(context, timerId, TimerType.HANDLE, delay, listener)
    }

    /**
     * Stops the timer with the given [timerId], if it exists.
     * @param timerId The ID of the timer to stop.
     */
    fun stopTimer(timerId: String) {
        // Removing before cancelling means the next start for this id builds a new timer, possibly
        // of another type.
        allTimers.remove(timerId)?.cancel()
    }

}
