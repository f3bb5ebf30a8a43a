// Stand-in for AOSP Quickstep SimpleOrientationTouchTransformer: maps touches of a rotated display.
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

/**
 * This stub only stores its arguments and transforms no touches, unlike the AOSP transformer.
 */
public class SimpleOrientationTouchTransformer {

    private final Context mContext;
    private final DisplayController mDisplayController;
    private final DaggerSingletonTracker mTracker;

    public SimpleOrientationTouchTransformer(Context context, DisplayController displayController, DaggerSingletonTracker tracker) {
        mContext = context;
        mDisplayController = displayController;
        mTracker = tracker;
    }
}
