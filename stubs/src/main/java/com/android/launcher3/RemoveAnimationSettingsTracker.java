// Stand-in for AOSP Launcher3 com.android.launcher3.RemoveAnimationSettingsTracker: the system remove-animations setting.
package com.android.launcher3;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

public class RemoveAnimationSettingsTracker {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;

    public RemoveAnimationSettingsTracker(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
    }
}
