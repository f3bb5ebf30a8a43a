/*
 * Holds one immutable event occurrence read from the calendar, and answers from the current clock
 * whether it is still running and how many minutes remain.
 */
package calendar;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * One occurrence of a calendar event, as the one-glance widget shows it.
 */
public class CalendarEvent {
    private final long mId;
    private final String mTitle;
    private final String mLocation;
    private final long mBegin;
    private final long mEnd;

    public CalendarEvent(long id, String title, String location, long begin, long end) {
        mId = id;
        mTitle = title;
        mLocation = location;
        mBegin = begin;
        mEnd = end;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLocation() {
        return mLocation;
    }

    public long getBegin() {
        return mBegin;
    }

    public long getEnd() {
        return mEnd;
    }

    /**
     * Minutes left until the event ends.
     */
    public long getEndTime() {
        // toMinutes truncates toward zero: an end 90 seconds away gives 1, one 30 seconds past
        // gives 0, and only an event that ended a minute or more ago gives a negative value.
        return TimeUnit.MILLISECONDS.toMinutes(mEnd - System.currentTimeMillis());
    }

    /**
     * The event has not ended yet.
     */
    public boolean isActive() {
        return mEnd > System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all five fields, so CalendarManager sees an edited title or location of the
        // same occurrence as a different next event.
        return obj instanceof CalendarEvent
                && ((CalendarEvent) obj).mId == mId
                && ((CalendarEvent) obj).mBegin == mBegin
                && ((CalendarEvent) obj).mEnd == mEnd
                && Objects.equals(((CalendarEvent) obj).mTitle, mTitle)
                && Objects.equals(((CalendarEvent) obj).mLocation, mLocation);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal events hash alike.
        return Objects.hash(mId, mBegin, mEnd, mTitle, mLocation);
    }
}
