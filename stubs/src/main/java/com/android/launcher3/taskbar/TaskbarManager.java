// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.TaskbarManager: the taskbar's owner (the navigation-bar setting observers hang off it).
package com.android.launcher3.taskbar;

public class TaskbarManager {
}
