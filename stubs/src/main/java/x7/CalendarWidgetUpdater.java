// Stand-in for the widget module's calendar widget helper (x7.CalendarWidgetUpdater).
package x7;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import calendar.CalendarEvent;

public final class CalendarWidgetUpdater {
    private CalendarWidgetUpdater() {
    }

    /**
     * A tap on the drawn event opens it in the calendar.
     */
    public static void applyEventBitmap(Context context, RemoteViews views, int viewId, CalendarEvent event) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getId()))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getBegin())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, (int) event.getId(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
