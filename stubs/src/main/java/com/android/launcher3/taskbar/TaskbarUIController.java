// Stand-in for AOSP Launcher3 com.android.launcher3.taskbar.TaskbarUIController: what the taskbar does for the activity it shows over (the launcher).
package com.android.launcher3.taskbar;

public class TaskbarUIController {

    private boolean mEduShownOnAppLaunch;

    /** An app was launched from the launcher: the taskbar's education may show once. */
    public void showEduOnAppLaunch() {
        mEduShownOnAppLaunch = true;
    }

    public boolean isEduShownOnAppLaunch() {
        return mEduShownOnAppLaunch;
    }
}
