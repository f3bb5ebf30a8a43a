/*
 * Schedules a daily background job through WorkManager and prunes old timestamped entries from app
 * events. start registers the periodic work, and TimeHelper sets the delay before its first run.
 * Each run asks AllAppDataModel's category provider to check and save events. removeExpiredEvents
 * edits the given events in place and does not save them.
 */
package com.taltato.launcher.apppredict

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.binder.Logger
import app.categoryorder.TimeHelper
import com.taltato.launcher.allapps.AllAppDataModel
import launcher.extras.WorkManagerHolder
import java.util.concurrent.TimeUnit

    class EventValidChecker {

        companion object{
            private const val TAG = "EventValidChecker"
            private const val INTERVAL_HOUR = 24L
            private const val WORK_TAG = "Valid_Checker"
        }

        /**
         * 定期检查有效时间，结算过期的事件 30日 21日
         */
        private fun schedulePeriodicCheck(context: Context) {
            // The job waits while the battery is low, so a run can come later than the 24-hour
            // period.
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build()

            //获取下次执行时间离当前的时间间隔
            val delayTime = TimeHelper.futureTimeMillis(1) - System.currentTimeMillis()

            val periodicWorkRequest = PeriodicWorkRequestBuilder<EventValidCheckWork>(INTERVAL_HOUR, TimeUnit.HOURS)
                .addTag(WORK_TAG)
                .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.HOURS)
                .build()

            // Because the work is unique under WORK_TAG with REPLACE, each call to start cancels
            // any queued job and enqueues a new one with a freshly computed initial delay.
            WorkManagerHolder.getWorkManager(context).enqueueUniquePeriodicWork(
                WORK_TAG,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest
            )
            Logger.info(TAG, "Enable the period check work, delayTime = $delayTime")
        }

        /**
         * 移除过期的事件
         */
        fun removeExpiredEvents(eventData: List<AppEvent>) {
            // Both cutoffs are computed once before the loop, so every event is pruned against the
            // same instants even if the loop crosses a time boundary.
            val expire30DayTime = TimeHelper.pastTimeMillis(30)
            val expire21DayTime = TimeHelper.pastTimeMillis(21)
            // The comparison is <=, so an entry stamped exactly at a cutoff is removed; with an
            // empty list nothing changes.
            eventData.forEach { appEvent ->
                appEvent.last30DayLaunchTimes.removeAll { timeStamp ->
                    timeStamp.timestamp <= expire30DayTime
                }
                appEvent.last21DayUseDuration.removeAll { usageDuration ->
                    usageDuration.timestamp <= expire21DayTime
                }
            }
        }

        fun start(context: Context){
            schedulePeriodicCheck(context)
        }

        class EventValidCheckWork(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

            override fun doWork(): Result {
                val allAppDataModel = AllAppDataModel.getInstance(context)
                allAppDataModel.categoryInfoProvider.checkAndSaveEvents()
                Logger.log(TAG, "Receive the event valid check command.")
                // Returns success on every run, including when nothing was expired, so the linear
                // backoff is never applied.
                return Result.Success()
            }

        }
    }
