// Stand-in for AOSP Quickstep SettingsChangeLogger: logs changes of the launcher-related settings.
package com.android.quickstep.logging;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.SettingsCache;

/**
 * This stub only stores its arguments and logs no setting changes, unlike the AOSP logger.
 */
public class SettingsChangeLogger {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final DisplayController mDisplayController;
    private final SettingsCache mSettingsCache;

    public SettingsChangeLogger(Context context, DaggerSingletonTracker tracker, DisplayController displayController, SettingsCache settingsCache) {
        mContext = context;
        mTracker = tracker;
        mDisplayController = displayController;
        mSettingsCache = settingsCache;
    }
}
