// Stand-in for AOSP Launcher3 com.android.launcher3.util.ScreenOnTracker: screen on/off and user-present broadcasts.
package com.android.launcher3.util;

import static android.content.Intent.ACTION_SCREEN_OFF;
import static android.content.Intent.ACTION_SCREEN_ON;
import static android.content.Intent.ACTION_USER_PRESENT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenOnTracker {

    public static final MainThreadInitializedObject<ScreenOnTracker> INSTANCE =
            new MainThreadInitializedObject<>(c -> new ScreenOnTracker(c, null));

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final CopyOnWriteArrayList<ScreenOnListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mIsScreenOn = true;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SCREEN_ON.equals(action)) {
                mIsScreenOn = true;
                dispatchScreenOnChanged();
            } else if (ACTION_SCREEN_OFF.equals(action)) {
                mIsScreenOn = false;
                dispatchScreenOnChanged();
            } else if (ACTION_USER_PRESENT.equals(action)) {
                for (ScreenOnListener l : mListeners) l.onUserPresent();
            }
        }
    };

    public ScreenOnTracker(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
        IntentFilter filter = new IntentFilter(ACTION_SCREEN_ON);
        filter.addAction(ACTION_SCREEN_OFF);
        filter.addAction(ACTION_USER_PRESENT);
        // This stub only stores the tracker and never unregisters the receiver, and INSTANCE
        // passes a null tracker; Launcher3 instead registers a closeable on the tracker that
        // unregisters the receiver.
        context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void dispatchScreenOnChanged() {
        for (ScreenOnListener l : mListeners) l.onScreenOnChanged(mIsScreenOn);
    }

    public boolean isScreenOn() {
        return mIsScreenOn;
    }

    public void addListener(ScreenOnListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ScreenOnListener listener) {
        mListeners.remove(listener);
    }

    /** Told when the screen turns on or off, and when the user unlocks. */
    public interface ScreenOnListener {
        void onScreenOnChanged(boolean isOn);

        default void onUserPresent() { }
    }
}
