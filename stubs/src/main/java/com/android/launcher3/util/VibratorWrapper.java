// Stand-in for AOSP Launcher3 com.android.launcher3.util.VibratorWrapper: haptic feedback that follows the system haptic setting.
package com.android.launcher3.util;

import android.content.Context;

public class VibratorWrapper {

    private final Context mContext;
    private final SettingsCache mSettingsCache;
    private final DaggerSingletonTracker mTracker;

    public VibratorWrapper(Context context, SettingsCache settingsCache, DaggerSingletonTracker tracker) {
        mContext = context;
        mSettingsCache = settingsCache;
        mTracker = tracker;
    }
}
