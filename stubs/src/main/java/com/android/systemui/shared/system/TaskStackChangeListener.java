// Stand-in for SystemUI shared com.android.systemui.shared.system.TaskStackChangeListener: callbacks on changes of the task stack.
package com.android.systemui.shared.system;

import android.app.ActivityManager;

public interface TaskStackChangeListener {

    /** A task came to the front. */
    default void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) { }

    /** Lock task mode (pinning, kiosk) changed to the given ActivityManager.LOCK_TASK_MODE_*. */
    default void onLockTaskModeChanged(int mode) { }
}
