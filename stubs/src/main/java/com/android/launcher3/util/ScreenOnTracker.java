// Stand-in for AOSP Launcher3 com.android.launcher3.util.ScreenOnTracker: screen on/off and user-present broadcasts.
package com.android.launcher3.util;

import android.content.Context;

public class ScreenOnTracker {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;

    public ScreenOnTracker(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
    }
}
