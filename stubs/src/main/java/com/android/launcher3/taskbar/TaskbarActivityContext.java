// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.TaskbarActivityContext: the context the taskbar's views and controllers live in.
package com.android.launcher3.taskbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

public class TaskbarActivityContext extends ContextWrapper {

    public TaskbarActivityContext(Context base) {
        super(base);
    }

    /** Three-button navigation (the system's navigation mode 0) rather than gestures. */
    public boolean isThreeButtonNav() {
        return Settings.Secure.getInt(getContentResolver(), "navigation_mode", 0) == 0;
    }
}
