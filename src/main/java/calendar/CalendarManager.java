/*
 * Keeps one shared list of upcoming calendar occurrences for the one-glance widget. The observer
 * from init, setWidgetEnabled and setCalendarVisible all lead to refresh, which queries the
 * provider only when the calendar is visible and permission is granted, and swaps the list under
 * the instance lock. Only when the first unfinished event differs does it schedule that event with
 * CalendarScheduler and post a widget update to the main thread. The context always comes from
 * WidgetManager.
 */
package calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import app.binder.Logger;

import com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider;
import com.taltato.widgets.oneglance.calendar.CalendarScheduler;

import core.WidgetManager;

import util.MainThreadTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Reads the coming calendar events for the one-glance widget and asks the widget to redraw when
 * its next event changes.
 */
public final class CalendarManager {
    private static final String TAG = "CalendarManager";
    /** Events that start within this window are read. */
    private static final long LOOK_AHEAD_MS = DateUtils.DAY_IN_MILLIS;
    /**
     * Cursor columns are read by index in this order, so any change here must be matched in
     * queryEvents.
     */
    private static final String[] PROJECTION = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
    };

    private static final CalendarManager INSTANCE = new CalendarManager();

    /**
     * Written from any thread and read by refresh without the lock, hence volatile.
     */
    private volatile boolean mCalendarVisible;
    private volatile boolean mWidgetEnabled;
    /**
     * Starts empty so getNextEvent returns null before the first refresh; it is replaced whole
     * under the instance lock, never edited.
     */
    private EventData mEventData = new EventData(Collections.emptyList());
    private ContentObserver mEventObserver;

    /**
     * The events read by the last refresh, in the order they start.
     */
    public static final class EventData {
        private final List<CalendarEvent> mEvents;

        EventData(List<CalendarEvent> events) {
            mEvents = events;
        }

        public int getCount() {
            return mEvents.size();
        }

        public List<CalendarEvent> getEvents() {
            return mEvents;
        }
    }

    private CalendarManager() {
    }

    public static CalendarManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return WidgetManager.getInstance().getContext();
    }

    /**
     * Follows changes of the calendar's events.
     */
    public synchronized void init() {
        // Registers only once; later calls do nothing.
        if (mEventObserver == null) {
            // With a null handler onChange runs on a binder thread, so a refresh started here runs
            // off the main thread.
            mEventObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    refresh();
                }
            };
            getContext().getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, mEventObserver);
        }
    }

    public void setWidgetEnabled(boolean enabled) {
        mWidgetEnabled = enabled;
        if (enabled) {
            refresh();
        }
    }

    public void setCalendarVisible(boolean visible) {
        mCalendarVisible = visible;
        if (visible) {
            refresh();
        }
    }

    /**
     * Reads the events that have not ended and start within a day, when the calendar is shown and
     * may be read. A changed next event redraws the one-glance widgets.
     */
    public void refresh() {
        Context context = getContext();
        List<CalendarEvent> events = new ArrayList<>();
        // When the calendar is hidden or permission is missing the list stays empty, which clears
        // the next event and redraws the widget if one was shown.
        if (mCalendarVisible && context.checkSelfPermission(Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            events = queryEvents(context.getContentResolver());
        }
        CalendarEvent oldNext;
        CalendarEvent newNext;
        // The slow query runs outside the lock; only reading the old next event, swapping the list
        // and reading the new one happen together.
        synchronized (this) {
            oldNext = getNextEvent();
            mEventData = new EventData(events);
            newNext = getNextEvent();
        }
        Logger.info(TAG, "Calendar refreshed, events = " + events.size() + ", widget enabled = " + mWidgetEnabled);
        // Example: the list still starts with the same unfinished event, equal in all fields, so
        // nothing is scheduled or redrawn; if the old next event has just ended, the next active
        // one differs and both steps run.
        if (!Objects.equals(oldNext, newNext)) {
            scheduleNextEvent();
            requestWidgetUpdate();
        }
    }

    /**
     * The first event that has not ended, or null.
     */
    public synchronized CalendarEvent getNextEvent() {
        // Relies on the list being ordered by start time, so the first event not yet ended is the
        // earliest one.
        for (CalendarEvent event : mEventData.getEvents()) {
            if (event.isActive()) {
                return event;
            }
        }
        return null;
    }

    public synchronized EventData getEventData() {
        return mEventData;
    }

    public void scheduleNextEvent() {
        CalendarEvent next = getNextEvent();
        if (next != null) {
            // A null next event schedules nothing.
            CalendarScheduler.getInstance().scheduleCalendarEvent(next);
        }
    }

    public String getEventDate(CalendarEvent event) {
        return DateUtils.formatDateTime(getContext(), event.getBegin(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
    }

    public String getEventTime(CalendarEvent event) {
        return DateUtils.formatDateRange(getContext(), event.getBegin(), event.getEnd(), DateUtils.FORMAT_SHOW_TIME);
    }

    private List<CalendarEvent> queryEvents(ContentResolver resolver) {
        List<CalendarEvent> events = new ArrayList<>();
        long now = System.currentTimeMillis();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the range start and end as appended path segments: now and one
        // day ahead.
        ContentUris.appendId(builder, now);
        ContentUris.appendId(builder, now + LOOK_AHEAD_MS);
        // END > now drops instances already over; rows come back by start time, ascending.
        try (Cursor cursor = resolver.query(builder.build(), PROJECTION,
                CalendarContract.Instances.END + " > ?", new String[]{String.valueOf(now)},
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getLong(4)));
            }
        } catch (RuntimeException e) {
            // A failing query is logged, and any rows read before the failure are still returned.
            Logger.error(TAG, "Read calendar events error: " + e.getMessage());
        }
        return events;
    }

    private static void requestWidgetUpdate() {
        // Posted to the main thread because refresh may run on the observer's thread.
        MainThreadTasks.runOnMainThread(() ->
                WidgetManager.getInstance().getWidget(OneGlanceDateWidgetProvider.class).updateWidget());
    }
}
