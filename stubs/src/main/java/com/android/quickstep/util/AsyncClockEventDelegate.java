// Stand-in for AOSP Quickstep AsyncClockEventDelegate: clock and time-zone broadcasts for the clock views.
package com.android.quickstep.util;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;

public class AsyncClockEventDelegate {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final SettingsCache mSettingsCache;

    public AsyncClockEventDelegate(Context context, DaggerSingletonTracker tracker, SettingsCache settingsCache) {
        mContext = context;
        mTracker = tracker;
        mSettingsCache = settingsCache;
    }
}
