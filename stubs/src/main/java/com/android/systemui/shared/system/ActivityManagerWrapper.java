// Stand-in for AOSP SystemUI shared com.android.systemui.shared.system.ActivityManagerWrapper: the launcher's calls into the system's activity task manager.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class ActivityManagerWrapper {

    private static final String TAG = "ActivityManagerWrapper";
    private static final ActivityManagerWrapper sInstance = new ActivityManagerWrapper();

    private ActivityManagerWrapper() { }

    public static ActivityManagerWrapper getInstance() {
        return sInstance;
    }

    /** Whether the user turned app pinning on in the system settings. */
    public boolean isScreenPinningEnabled() {
        android.content.Context context = android.app.ActivityThread.currentApplication();
        return context != null && Settings.System.getInt(context.getContentResolver(),
                Settings.System.LOCK_TO_APP_ENABLED, 0) != 0;
    }

    /** Removes every task of the recents list. */
    public void removeAllRecentTasks() {
        try {
            ActivityTaskManager.getService().removeAllVisibleRecentTasks();
        } catch (Exception e) {
            Log.w(TAG, "Failed to remove recent tasks", e);
        }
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
