// Stand-in for AOSP SystemUI shared com.android.systemui.shared.system.ActivityManagerWrapper: the launcher's calls into the system's activity task manager.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.os.Bundle;
import android.util.Log;

public class ActivityManagerWrapper {

    private static final String TAG = "ActivityManagerWrapper";
    private static final ActivityManagerWrapper sInstance = new ActivityManagerWrapper();

    private ActivityManagerWrapper() { }

    public static ActivityManagerWrapper getInstance() {
        return sInstance;
    }

    /** Asks the system to bring the recent task back, with these launch options; true when it did. */
    public boolean startActivityFromRecents(int taskId, ActivityOptions options) {
        try {
            Bundle optsBundle = options == null ? null : options.toBundle();
            return ActivityManager.isStartResultSuccessful(
                    ActivityTaskManager.getService().startActivityFromRecents(taskId, optsBundle));
        } catch (Exception e) {
            Log.w(TAG, "Failed to start task " + taskId + " from recents", e);
            return false;
        }
    }
}
