// Stand-in for AOSP Quickstep com.android.quickstep.TaskShortcutFactory: the options a task card's menu offers (app info, and this launcher's window mode).
package com.android.quickstep;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.logging.StatsLogManager.LauncherEvent;
import com.android.launcher3.popup.SystemShortcut;
import com.android.quickstep.views.RecentsViewContainer;
import com.android.quickstep.views.TaskContainer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface TaskShortcutFactory {

    /** The task's shortcuts for the menu; null or empty when it has none of this kind. */
    List<SystemShortcut> getShortcuts(RecentsViewContainer container, TaskContainer taskContainer);

    TaskShortcutFactory APP_INFO = (container, taskContainer) -> Collections.singletonList(
            new SystemShortcut.AppInfo<>((BaseActivity) container, taskContainer.getItemInfo(),
                    taskContainer.getTaskView()));

    /** Reopens the task in a window; offered only where WindowModeShortcut finds it available. */
    TaskShortcutFactory WINDOW_MODE = (container, taskContainer) -> {
        SystemShortcut shortcut = new WindowModeShortcut<>(R.drawable.ic_window_mode,
                R.string.recent_task_option_window_mode, (BaseActivity) container,
                taskContainer.getTaskView(), LauncherEvent.LAUNCHER_SYSTEM_SHORTCUT_FREE_FORM_TAP)
                .getShortcut();
        return shortcut == null ? null : Collections.singletonList(shortcut);
    };

    List<TaskShortcutFactory> MENU_OPTIONS = Arrays.asList(APP_INFO, WINDOW_MODE);
}
