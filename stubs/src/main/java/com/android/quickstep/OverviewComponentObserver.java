// Stand-in for AOSP Quickstep OverviewComponentObserver: which activity hosts overview (recents).
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.quickstep.fallback.window.RecentsDisplayModel;

/**
 * This stub only stores its arguments, where Launcher3's class tracks the home app.
 */
public class OverviewComponentObserver {

    private final Context mContext;
    private final RecentsDisplayModel mRecentsDisplayModel;
    private final DaggerSingletonTracker mTracker;

    public OverviewComponentObserver(Context context, RecentsDisplayModel recentsDisplayModel, DaggerSingletonTracker tracker) {
        mContext = context;
        mRecentsDisplayModel = recentsDisplayModel;
        mTracker = tracker;
    }
}
