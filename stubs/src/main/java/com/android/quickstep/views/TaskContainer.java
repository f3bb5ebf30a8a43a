// Stand-in for AOSP Quickstep com.android.quickstep.views.TaskContainer: one task shown in a task card, with the launcher item that stands for it.
package com.android.quickstep.views;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;
import android.view.View;

import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.systemui.shared.recents.model.Task;

public class TaskContainer {

    private final TaskView mTaskView;
    private final Task mTask;

    public TaskContainer(TaskView taskView, Task task) {
        mTaskView = taskView;
        mTask = task;
    }

    public Task getTask() {
        return mTask;
    }

    public TaskView getTaskView() {
        return mTaskView;
    }

    /** The card's icon row: its label, the card's first child. */
    public TaskViewIcon getIconView() {
        return () -> mTaskView.getChildAt(0);
    }

    /** The task's snapshot: the stand-in's card shows none, so the card itself. */
    public View getSnapshotView() {
        return mTaskView;
    }

    public View getThumbnailViewDeprecated() {
        return mTaskView;
    }

    /** The task as a launcher item: its app's component, user and label. */
    public ItemInfo getItemInfo() {
        WorkspaceItemInfo info = new WorkspaceItemInfo();
        ComponentName component = mTask.key.getComponent();
        info.intent = mTask.key.baseIntent != null ? new Intent(mTask.key.baseIntent)
                : new Intent(Intent.ACTION_MAIN).setComponent(component);
        info.user = UserHandle.of(mTask.key.userId);
        info.title = mTask.title;
        return info;
    }
}
