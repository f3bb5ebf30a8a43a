// Stand-in for AOSP Launcher3 OSEManager: the on-device search engine provider chosen for the search box.
package com.android.launcher3.qsb;

import android.content.Context;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.util.DaggerSingletonTracker;

public class OSEManager {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final InstallSessionHelper mInstallSessionHelper;

    public OSEManager(Context context, DaggerSingletonTracker tracker, InstallSessionHelper installSessionHelper) {
        mContext = context;
        mTracker = tracker;
        mInstallSessionHelper = installSessionHelper;
    }
}
