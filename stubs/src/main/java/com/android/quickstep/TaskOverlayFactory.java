// Stand-in for AOSP Quickstep com.android.quickstep.TaskOverlayFactory: gathers a task's menu options from the shortcut factories.
package com.android.quickstep;

import com.android.launcher3.popup.SystemShortcut;
import com.android.quickstep.views.RecentsViewContainer;
import com.android.quickstep.views.TaskContainer;
import com.android.quickstep.views.TaskView;

import java.util.ArrayList;
import java.util.List;

public class TaskOverlayFactory {

    public static List<SystemShortcut> getEnabledShortcuts(TaskView taskView,
            TaskContainer taskContainer) {
        RecentsViewContainer container = RecentsViewContainer.containerFromContext(taskView.getContext());
        List<SystemShortcut> shortcuts = new ArrayList<>();
        // Every factory is asked here, whereas the AOSP method skips some options for tasks shown
        // in split or desktop mode.
        for (TaskShortcutFactory factory : TaskShortcutFactory.MENU_OPTIONS) {
            List<SystemShortcut> more = factory.getShortcuts(container, taskContainer);
            if (more != null) shortcuts.addAll(more);
        }
        return shortcuts;
    }
}
