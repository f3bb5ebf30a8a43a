package base.support.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * The clock text of the lock-screen preview and the receiver that tells it the time changed.
 */
public class TimeUtils {

    /** The time of day as the user's 12/24-hour setting writes it. */
    public static String formatTime(Context context, Calendar calendar) {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
        return DateFormat.format(pattern, calendar).toString();
    }

    /** Runs its listener each minute and when the time, date or time zone is changed. */
    public static class TimeReceiver extends BroadcastReceiver {

        private final Runnable listener;

        private TimeReceiver(Runnable listener) {
            this.listener = listener;
        }

        public static TimeReceiver register(Context context, Runnable listener) {
            TimeReceiver receiver = new TimeReceiver(listener);
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            return receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.run();
        }
    }
}
