/*
 * Refreshes calendar data later through two independent paths: an in-process daemon timer that
 * fires once a minute after scheduleRefresh, and a WorkManager one-time job tagged
 * "schedule_calendar_event" whose delay is derived from an event's end time. One instance is
 * shared through the holder class, and its public methods are synchronized so each schedule call
 * replaces the pending timer task or tagged job instead of stacking another. When the timer task
 * fires it refreshes CalendarManager and, if enough events remain, asks it to schedule the next
 * event, which can lead back into scheduleCalendarEvent.
 */
package com.taltato.widgets.oneglance.calendar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.binder.Logger;

import calendar.CalendarEvent;
import calendar.CalendarManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Calendar event scheduler
 **/
public class CalendarScheduler {
    /**
     * The one pending timer task, or null when none is pending; it is replaced by scheduleRefresh
     * and cleared by cancelTimerTask.
     */
    private TimerTask updateTask = null;

    /**
     * Shared timer that runs the pending refresh task.
     */
    private final Timer timer = new Timer(true);

    public static class ScheduleTimerTask extends TimerTask {
        @Override
        public void run() {
            CalendarManager.getInstance().refresh();

            // Chains to the next event only when more than two events exist, e.g. 3 chains while 2
            // stops here.
            if (CalendarManager.getInstance().getEventData().getCount() > 2) {
                CalendarManager.getInstance().scheduleNextEvent();
            }
        }
    }

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private final static CalendarScheduler instance = new CalendarScheduler();
    }

    public static class ScheduleUpdateEventWork extends Worker {
        public ScheduleUpdateEventWork(
                @NonNull Context context,
                @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            CalendarManager.getInstance().refresh();
            return Result.success();
        }

    }

    public static CalendarScheduler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Not synchronized itself; it is only reached from the synchronized methods, which guard
     * updateTask.
     */
    private void cancelTimerTask() {
        if (this.updateTask != null) {
            this.updateTask.cancel();
            this.updateTask = null;
        }
    }

    public synchronized void cancelScheduledEvent() {
        this.cancelTimerTask();
        WorkManager.getInstance(CalendarManager.getInstance().getContext()).cancelAllWorkByTag("schedule_calendar_event");
    }

    public synchronized void scheduleRefresh() {
        this.cancelTimerTask();
        this.updateTask = new ScheduleTimerTask();
        // 60 * 1000L = 60000 ms, so the refresh runs once, one minute later; the earlier cancel
        // keeps at most one task pending.
        this.timer.schedule(this.updateTask, 60 * 1000L);
    }

    public synchronized void scheduleCalendarEvent(CalendarEvent item) {
        // The difference is passed to setInitialDelay in minutes, e.g. an end time of 50 gives a
        // 30-minute delay.
        long duration = item.getEndTime() - 20L;
        String logInfo;
        Context context = CalendarManager.getInstance().getContext();
        if (duration > 0) {
            // Drops any earlier tagged job so only the newest event delay is pending.
            WorkManager.getInstance(context).cancelAllWorkByTag("schedule_calendar_event");
            // The job waits until the device is charging and does not wait for any network.
            Constraints constraints = new Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ScheduleUpdateEventWork.class)
                    .setConstraints(constraints)
                    .setInitialDelay(duration, TimeUnit.MINUTES)
                    .addTag("schedule_calendar_event")
                    .build();
            WorkManager.getInstance(context).enqueue(workRequest);
            logInfo = "Create schedule event with delay time = " + duration + " min.";
        } else {
            // When the computed delay is zero or less, nothing is cancelled or enqueued, so an
            // earlier job stays pending.
            logInfo = "Create schedule event error, because the event has shown.";
        }
        Logger.info("CalendarScheduler", logInfo);
    }
}
