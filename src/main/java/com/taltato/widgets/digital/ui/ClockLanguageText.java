package com.taltato.widgets.digital.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.text.SimpleDateFormat;
import android.text.format.DateFormat;

import com.taltato.widget.collection.clock.DigitalClockWidgetProvider;

import core.WidgetManager;

import java.util.Date;
import java.util.Locale;

/**
 * The clock texts written in the digits of the current language, for the languages whose clock
 * is drawn as text rather than with TextClock. While started it follows the time: every minute
 * the listener hears of it and the digital clock widgets redraw.
 */
public final class ClockLanguageText {
    public static final ClockLanguageText INSTANCE = new ClockLanguageText();

    private OnTextUpdateListener mListener;
    private Context mContext;
    private BroadcastReceiver mTimeReceiver;

    public interface OnTextUpdateListener {
        void onTextUpdated();
    }

    private ClockLanguageText() {
    }

    public synchronized void init() {
        if (mTimeReceiver != null) {
            return;
        }
        mContext = WidgetManager.getInstance().getContext();
        mTimeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeChanged();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mContext.registerReceiver(mTimeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public synchronized void release() {
        if (mTimeReceiver != null) {
            mContext.unregisterReceiver(mTimeReceiver);
            mTimeReceiver = null;
        }
    }

    public void setListener(OnTextUpdateListener listener) {
        mListener = listener;
    }

    /** The time, e.g. "٠٩:٠٥". */
    public String getText() {
        return format(is24Hour() ? "HH:mm" : "hh:mm");
    }

    public String getHourText() {
        return format(is24Hour() ? "HH" : "hh");
    }

    public String getMinuteText() {
        return format("mm");
    }

    public String getTitleText() {
        return getText();
    }

    /** The date, e.g. "Fri 9 May" in the language's order and digits. */
    public String getSummaryText() {
        return format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMM"));
    }

    private void onTimeChanged() {
        OnTextUpdateListener listener = mListener;
        if (listener != null) {
            listener.onTextUpdated();
        }
        WidgetManager.getInstance().getWidget(DigitalClockWidgetProvider.class).updateWidget();
    }

    private boolean is24Hour() {
        return DateFormat.is24HourFormat(WidgetManager.getInstance().getContext());
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
