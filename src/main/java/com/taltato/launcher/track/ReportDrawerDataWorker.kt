/*
 * Reads the day's drawer open count and summed duration from LauncherPrefs, logs their average and
 * count through EventTracker, then zeroes both counters.
 */
package com.taltato.launcher.track

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.launcher3.LauncherPrefs
import app.events.DrawerTracker.accessTimesItem as DRAWER_DATA_COUNT_TODAY
import app.events.DrawerTracker.totalDrawerDurationItem as DRAWER_DATA_SUM_MS_TODAY
import app.events.EventTracker

/**
 * Reports the average drawer data accumulated in the prefs and then resets the counters.
 */
class ReportDrawerDataWorker(private val mContext: Context, workerParams: WorkerParameters) :
    Worker(mContext, workerParams) {

    companion object {
        fun resetPrefs(context: Context) {
            LauncherPrefs.get(context).put(DRAWER_DATA_SUM_MS_TODAY, 0L)
            LauncherPrefs.get(context).put(DRAWER_DATA_COUNT_TODAY, 0)
        }
    }
    override fun doWork(): Result {
        val totalTime = LauncherPrefs.get(mContext).get(DRAWER_DATA_SUM_MS_TODAY)
        val times = LauncherPrefs.get(mContext).get(DRAWER_DATA_COUNT_TODAY)
        // A positive count prevents division by zero; with none, nothing is logged or reset, yet
        // the work still reports success.
        if (times > 0) {
            // For example, 9000 ms summed over 3 opens gives an average of 3000.
            val avg: Long = (totalTime / times).toLong()
            EventTracker.logDrawerAccess(avg, times)
            // Resetting after logging keeps each reported day's data from being counted again.
            resetPrefs(mContext)
        }
        return Result.success()
    }
}
