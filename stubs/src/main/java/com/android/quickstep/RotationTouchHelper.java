// Stand-in for AOSP Quickstep RotationTouchHelper: touch handling across display rotations.
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

/**
 * This stub only stores its arguments and offers no methods, unlike the AOSP helper, which handles
 * touches across display rotations.
 */
public class RotationTouchHelper {

    private final Context mContext;
    private final DisplayController mDisplayController;
    private final SystemUiProxy mSystemUiProxy;
    private final DaggerSingletonTracker mTracker;

    public RotationTouchHelper(Context context, DisplayController displayController, SystemUiProxy systemUiProxy, DaggerSingletonTracker tracker) {
        mContext = context;
        mDisplayController = displayController;
        mSystemUiProxy = systemUiProxy;
        mTracker = tracker;
    }
}
