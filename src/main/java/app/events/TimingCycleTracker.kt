/*
 * Schedules periodic WorkManager jobs whose first run falls on the next local midnight. The
 * schedule methods work out the delay and enqueue on a Default-dispatcher coroutine. enqueueWorker
 * registers the request as unique work under the caller's name, replacing any existing request,
 * and tags it so cancelTimingWork can cancel every such job at once. Both enqueueing and
 * cancelling do nothing unless passed the NTLauncherApplication context.
 */
package app.events

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import app.binder.Logger
import com.taltato.launcher.NTLauncherApplication
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import launcher.extras.WorkManagerHolder

object TimingCycleTracker : CoroutineScope {

    override val coroutineContext = Dispatchers.Default + SupervisorJob()

    @JvmStatic
    fun scheduleDailyWork(
        clazz: Class<out ListenableWorker>,
        context: Context,
        workerName: String
    ) {
        // One-day interval, with the first run at the next midnight.
        scheduleRepeatingWork(clazz, context, workerName, 1, TimeUnit.DAYS)
    }

    @JvmStatic
    fun scheduleRepeatingWork(
        clazz: Class<out ListenableWorker>,
        context: Context,
        workerName: String,
        interval: Long,
        repeatTimeUnit: TimeUnit
    ) {
        // Runs off the caller's thread; with SupervisorJob, one failed enqueue does not cancel the
        // scope for later ones.
        launch {
            enqueueWorker(
                clazz, context, workerName, interval, repeatTimeUnit, millisUntilMidnight(),
                TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Returns the milliseconds left until the start of the next day in the default time zone; for
     * example, at 22:30:00.000 it returns 5_400_000. Adding a day before zeroing the time fields
     * gives the coming midnight, and the calendar rolls over month and year ends.
     */
    private fun millisUntilMidnight(): Long {
        val calendar = Calendar.getInstance()
        calendar.apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        Logger.debug("TimingCycleTracker","triggerTime calendar time:${calendar.time}")
        val delay = calendar.timeInMillis - System.currentTimeMillis()
        return delay
    }

    /**
     * Synchronized so that concurrent schedule calls from the coroutine scope enqueue one at a
     * time.
     */
    @Synchronized
    private fun enqueueWorker(
        clazz: Class<out ListenableWorker>, context: Context,
        workerName: String, interval: Long, intervalUnit: TimeUnit,
        initialDelay: Long, initialDelayUnit: TimeUnit
    ) {
        // Any other Context, such as an Activity, returns without scheduling.
        if (context !is NTLauncherApplication) return
        val worker = PeriodicWorkRequest.Builder(clazz, interval, intervalUnit)
            .setInitialDelay(initialDelay, initialDelayUnit)
            .addTag("TimingCycleTracker")
            .build()

        // With REPLACE, scheduling the same name again drops the existing request and starts over
        // with the new interval and a fresh midnight delay.
        WorkManagerHolder[context].enqueueUniquePeriodicWork(
            workerName,
            ExistingPeriodicWorkPolicy.REPLACE,
            worker
        )
    }

    @JvmStatic
    fun cancelTimingWork(context: Context) {
        if (context !is NTLauncherApplication) {
            return
        }
        // Cancels every job enqueued here through the shared tag, whatever its unique name.
        WorkManagerHolder[context].cancelAllWorkByTag("TimingCycleTracker")
    }
}
