/*
 * Schedules category refreshes as a single unique WorkManager job. The job is delayed by the
 * stored period in hours and runs only with a network connection. KEEP means enqueueing while a
 * job is pending leaves the existing one in place. updatePeriod stores a new period and rebuilds a
 * pending job with it. The worker runs the category update, waits for the model thread, and asks
 * for a retry when the server did not answer.
 */
package com.taltato.launcher.allapps

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.launcher3.ConstantItem
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.logging.FileLog
import com.android.launcher3.util.Executors
import app.binder.ExecutorUtils
import java.util.concurrent.TimeUnit
import launcher.extras.WorkManagerHolder

class CategoryRefreshManager(private val context: Context) {

    /**
     * With the default argument, the stored period is read on each call. For example, a period of
     * 24 yields a 24-hour initial delay.
     */
    @Synchronized fun enqueueRefreshWork(period: Int = LauncherPrefs.get(context).get(PERIOD_TIME_PREF)) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val work =  OneTimeWorkRequest.Builder(CategoryRefreshWork::class.java)
            .addTag(WORK_TAG)
            .setInitialDelay(period.toLong(), TimeUnit.HOURS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.SECONDS)
            .build()
        WorkManagerHolder.getWorkManager(context).enqueueUniqueWork(WORK_TAG, ExistingWorkPolicy.KEEP, work)

        FileLog.d(TAG, "Enqueue category refresh work.")
    }

    @Synchronized fun cancelRefreshWork() {
        val cancelResult = WorkManagerHolder.getWorkManager(context).cancelUniqueWork(WORK_TAG)
        FileLog.d(TAG, "Remove the category refresh work if not in the drawer model. cancelResult = $cancelResult")
    }

    /**
     * A period of zero or less is only logged and changes nothing. currentTime is only logged.
     */
    fun updatePeriod(period: Int, currentTime: Int) {
        if (period > 0) {
            LauncherPrefs.get(context).put(PERIOD_TIME_PREF to period)
            // A pending work keeps its old delay, so recreate it with the new period
            ExecutorUtils.runOnIoThread(Runnable {
                // get() blocks until WorkManager answers, which is why this runs on the IO thread.
                val works =
                    WorkManagerHolder.getWorkManager(context).getWorkInfosForUniqueWork(WORK_TAG).get()
                // The job is rebuilt only when one exists and is not finished. Otherwise the new
                // period takes effect at the next enqueue, through the stored preference.
                if (works.isNotEmpty() && !works[0].state.isFinished) {
                    cancelRefreshWork()
                    enqueueRefreshWork(period)
                    FileLog.i(TAG, "Receive new period time, has period work, cancel and recreate it.")
                }
            })
        }
        FileLog.i(TAG, "Receive new period time = " + period + ", currentTime = " + currentTime)
    }

    class CategoryRefreshWork(
        private val context: Context,
        workerParams: WorkerParameters
    ) :
        Worker(context, workerParams) {

        override fun doWork(): Result {
            val manager = CategoryManager.getInstance(context)
            manager.updateCategories()
            // Waits for the update task queued on the model thread; a fetch the server did not
            // answer is retried (the backoff above).
            Executors.MODEL_EXECUTOR.submit {}.get()
            FileLog.d(TAG, "Period category refresh work run over, answered: ${manager.lastFetchAnswered}")
            return if (manager.lastFetchAnswered) Result.success() else Result.retry()
        }
    }

    companion object {
        private const val TAG = "CategoryRefreshManager"

        /**
         * Serves as both the tag and the unique work name, so enqueue, cancel and lookup all
         * address the same job.
         */
        private const val WORK_TAG = "CategoryRefreshWork"

        @JvmField
        val PERIOD_TIME_PREF: ConstantItem<Int> =
            LauncherPrefs.nonRestorableItem("category_periodic_refresh_time", 1)
    }
}
