// Stand-in for AOSP Launcher3 WellbeingModel: the digital-wellbeing pause state of apps.
package com.android.launcher3.model;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

public class WellbeingModel {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;

    public WellbeingModel(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
    }
}
