// Stand-in for AOSP Launcher3 com.android.launcher3.model.StringCache: the work-profile strings the drawer shows, read once on the model thread.
package com.android.launcher3.model;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

public class StringCache {

    /** The "Work" tab label, as the device policy service names it (null when it names none). */
    public String workProfileTab;

    /** The widget picker's title when work apps are paused. */
    public String workProfilePausedTitle;

    public void loadStrings(Context context) {
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        workProfileTab = dpm == null ? null
                : dpm.getResources().getString("Launcher.ALL_APPS_WORK_TAB", () -> null);
        workProfilePausedTitle = dpm == null ? null
                : dpm.getResources().getString("Launcher.WORK_PROFILE_PAUSED_TITLE", () -> null);
    }
}
