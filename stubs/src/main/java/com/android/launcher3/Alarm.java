// Stand-in for AOSP Launcher3 com.android.launcher3.Alarm: a one-shot timer on the main thread that calls its listener when it goes off.
package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Alarm implements Runnable {

    /** Told when the alarm goes off. */
    public interface OnAlarmListener {
        void onAlarm(Alarm alarm);
    }

    private final Handler mHandler;
    private OnAlarmListener mListener;
    private long mAlarmTriggerTime;
    private boolean mAlarmPending;

    public Alarm() {
        this(Looper.getMainLooper());
    }

    public Alarm(Looper looper) {
        mHandler = new Handler(looper);
    }

    public void setOnAlarmListener(OnAlarmListener listener) {
        mListener = listener;
    }

    /** Sets the alarm to go off in millis from now, replacing any pending one. */
    public void setAlarm(long millisecondsInFuture) {
        mHandler.removeCallbacks(this);
        mAlarmTriggerTime = SystemClock.uptimeMillis() + millisecondsInFuture;
        mAlarmPending = true;
        mHandler.postAtTime(this, mAlarmTriggerTime);
    }

    public void cancelAlarm() {
        mAlarmPending = false;
        mHandler.removeCallbacks(this);
    }

    public boolean alarmPending() {
        return mAlarmPending;
    }

    @Override
    public void run() {
        if (!mAlarmPending) return;
        mAlarmPending = false;
        if (mListener != null) mListener.onAlarm(this);
    }
}
