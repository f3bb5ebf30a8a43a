/*
 * Sends tracking events to an EventLogger off the calling thread and throttles repeated events by
 * count. One process-wide instance is created lazily; its log methods queue work on the IO
 * executor and report true at once. Icon surface reporting goes to an IconSurfaceStatusReporter
 * that was handed logProductEvent as its callback.
 */
package com.taltato.launcher.ossupport.apptrack

import android.content.Context
import android.os.Bundle

import androidx.annotation.Keep

import app.binder.ExecutorUtils
import app.tracking.EventLogger
import app.tracking.IconSurfaceStatusReporter

/**
 * data tracing
 */
@Keep
class AppTrackProxyWrapper(context: Context) {

    @Keep
    companion object {
        private const val TAG = "AppTrackProxyWrapper"

        @Volatile
        private var instance: AppTrackProxyWrapper? = null

        @JvmStatic
        fun getInstance(context: Context): AppTrackProxyWrapper {
            // Double-checked locking: the volatile read skips the lock once an instance is set,
            // and the second check inside synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AppTrackProxyWrapper(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private var appTrackProxy: EventLogger
    private val iconSurfaceTracker: IconSurfaceStatusReporter
    /**
     * Counts per event name, read and written only by arrivalReportTimes.
     */
    private val eventCountMap: MutableMap<String, Int> = mutableMapOf()

    init {
        appTrackProxy = EventLogger(context.applicationContext)
        iconSurfaceTracker = IconSurfaceStatusReporter(this::logProductEvent)
    }

    // Returns true once every 10 calls for the same event, then restarts the count.
    fun arrivalReportTimes(eventName: String): Boolean {
        // With 9 stored, this call makes it 10, returns true and stores 0, so the 11th call starts
        // again at 1.
        eventCountMap[eventName] = eventCountMap.getOrDefault(eventName, 0) + 1
        return if ((eventCountMap[eventName] ?: 0) >= 10) {
            eventCountMap[eventName] = 0
            true
        } else {
            false
        }
    }

    fun logActivationEvent(eventName: String, eventParams: Bundle): Boolean {
        // The returned true only means the event was queued; a failure inside logActivation never
        // reaches the caller.
        ExecutorUtils.getIoExecutor().execute {
            appTrackProxy.logActivation(eventName, eventParams)
        }
        return true
    }

    fun logOSProductEvent(eventParams: Bundle): Boolean {
        return logProductEvent("OS_Launcher", eventParams)
    }

    fun logPopViewEvent(eventParams: Bundle): Boolean {
        return logProductEvent("OS_Popview", eventParams)
    }

    fun logProductEvent(eventName: String, eventParams: Bundle): Boolean {
        ExecutorUtils.getIoExecutor().execute {
            appTrackProxy.logProduct(eventName, eventParams)
        }
        return true
    }

    fun logQualityEvent(eventName: String, eventParams: Bundle): Boolean {
        ExecutorUtils.getIoExecutor().execute {
            appTrackProxy.logQuality(eventName, eventParams)
        }
        return true
    }

    fun logSurfaceEventByCount(eventName: String, totalLoaded: Int): Boolean {
        return iconSurfaceTracker.reportStatus(eventName, totalLoaded)
    }

    fun recordIconSurfaceGetAttempt(eventName: String) {
        iconSurfaceTracker.advanceTotals(eventName)
    }
}
