// Stand-in for AOSP Quickstep ContextualSearchStateManager: whether the contextual search gesture is available.
package com.android.quickstep.util;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TopTaskTracker;

/**
 * This stub has no methods, unlike the AOSP manager, which reports whether the contextual search
 * gesture is available.
 */
public class ContextualSearchStateManager {

    private final Context mContext;
    private final SettingsCache mSettingsCache;
    private final SystemUiProxy mSystemUiProxy;
    private final TopTaskTracker mTopTaskTracker;
    private final DaggerSingletonTracker mTracker;

    public ContextualSearchStateManager(Context context, SettingsCache settingsCache, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker, DaggerSingletonTracker tracker) {
        mContext = context;
        mSettingsCache = settingsCache;
        mSystemUiProxy = systemUiProxy;
        mTopTaskTracker = topTaskTracker;
        mTracker = tracker;
    }
}
