// Stand-in for AOSP Launcher3 DesktopVisibilityController: whether desktop windowing is visible.
package com.android.launcher3.statehandlers;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.quickstep.SystemUiProxy;

/**
 * Only stores its arguments; it tracks no desktop-windowing visibility.
 */
public class DesktopVisibilityController {

    private final Context mContext;
    private final SystemUiProxy mSystemUiProxy;
    private final DaggerSingletonTracker mTracker;

    public DesktopVisibilityController(Context context, SystemUiProxy systemUiProxy, DaggerSingletonTracker tracker) {
        mContext = context;
        mSystemUiProxy = systemUiProxy;
        mTracker = tracker;
    }
}
