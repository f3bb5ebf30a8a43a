/*
 * Runs a repeating check on a Handler and calls a PeriodTimeListener once the set number of
 * minutes has passed since the last notification, timed with SystemClock.elapsedRealtime. The
 * listener and handler are held through SoftReferences, so restoreReferences can put them back
 * after they are cleared. start or setWorkEnabled(true) makes the first run of refreshTask, and
 * each run posts itself again for the time still left. setWorkEnabled(false), recycle or a
 * non-positive period remove the pending post.
 */
package com.taltato.cardhost

import android.os.Handler
import android.os.SystemClock
import app.binder.Logger
import java.lang.ref.SoftReference
import kotlin.math.abs

class PeriodRefreshWork(
    periodMinutes: Int,
    periodHandler: Handler,
    timeOutCallback: PeriodTimeListener
) {
    private var periodMinutes: Int = 0
    private var periodMillis: Long = 0 //최대 갱신 주기
    private var isRunning = false

    private var timeOutCallbackRef: SoftReference<PeriodTimeListener>? = null
    private var handlerRef: SoftReference<Handler>? = null
    private var lastUpdateTime: Long = 0 //last update SystemClock
    /**
     * With a 5 minute period (300000 ms) and 120000 ms elapsed, it reposts after 180000 ms without
     * notifying; with 310000 ms elapsed, it notifies and then reposts after a full 300000 ms.
     */
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            // Drops any queued copy first, so a direct call from start leaves only one pending
            // post.
            handlerRef?.get()?.removeCallbacks(this)
            if (isValidPeriodTime2()) {
                val diff = abs(SystemClock.elapsedRealtime() - lastUpdateTime)
                val isCheckperiod = diff > periodMillis

                if (isCheckperiod) {
                    notifyTimeUp()
                }
                val delayMillis = if (isCheckperiod) periodMillis else periodMillis - diff
                handlerRef?.get()?.postDelayed(this, delayMillis)
                Logger.logTagged(TAG, "Delay to update widget, refresh time = $delayMillis ms")
            }
        }
    }

    init {
        this.periodMinutes = periodMinutes
        // The 1000L makes the product a Long, so large minute counts do not overflow Int; 30
        // minutes gives 1800000 ms.
        periodMillis = periodMinutes * 60 * 1000L
        lastUpdateTime = SystemClock.elapsedRealtime()
        timeOutCallbackRef = SoftReference(timeOutCallback)
        handlerRef = SoftReference(periodHandler)
    }

    private fun isValidPeriodTime2(): Boolean {
        return periodMinutes > 0
    }

    //Just notify listener for update
    private fun notifyTimeUp() {
        val hostCallback = timeOutCallbackRef?.get()
        Logger.logTagged(TAG, "notifyTimeUp hostCallback:$hostCallback, isValidPeriodTime():" + isValidPeriodTime2())
        // lastUpdateTime resets only when the listener is still reachable; otherwise each later
        // run again finds the period elapsed and retries one full period later.
        if (hostCallback != null && isValidPeriodTime2()) {
            lastUpdateTime = SystemClock.elapsedRealtime()
            hostCallback.onPeriodTimeUp()
        }
    }

    fun recycle() {
        Logger.log("PeriodRefreshWork recycled")
        handlerRef?.get()?.removeCallbacks(refreshTask)
    }

    /**
     * Replaces only references the garbage collector has cleared and keeps live ones.
     */
    fun restoreReferences(periodHandler: Handler, timeOutCallback: PeriodTimeListener) {
        if (timeOutCallbackRef?.get() == null) {
            timeOutCallbackRef = SoftReference(timeOutCallback)
        }
        if (handlerRef?.get() == null) {
            handlerRef = SoftReference(periodHandler)
        }
    }

    fun start() {
        if (isValidPeriodTime2()) {
            isRunning = true
            refreshTask.run()
        } else {
            handlerRef?.get()?.removeCallbacks(refreshTask)
        }
    }

    fun setWorkEnabled(enable: Boolean) {
        if (isValidPeriodTime2()) {
            if (!isRunning && enable) {
                isRunning = true
                refreshTask.run()
            } else if (isRunning && !enable) {
                isRunning = false
                handlerRef?.get()?.removeCallbacks(refreshTask)
            }
        }
    }

    /**
     * Nothing is posted here; a positive period restarts timing from now, and an already queued
     * refreshTask uses the new periodMillis on its next run.
     */
    fun setPeriodMinutes(periodMinutes: Int) {
        this.periodMinutes = periodMinutes
        periodMillis = 60 * 1000L * periodMinutes
        if (isValidPeriodTime2()) {
            lastUpdateTime = SystemClock.elapsedRealtime()
        } else {
            isRunning = false
            handlerRef?.get()?.removeCallbacks(refreshTask)
        }
    }


    companion object {
        private const val TAG = "PeriodRefreshWork"
    }
}
