// Stand-in for AOSP Launcher3 com.android.launcher3.model.BaseModelUpdateTask: a model task written against the app state, with the binding helpers it calls.
package com.android.launcher3.model;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import java.util.List;

public abstract class BaseModelUpdateTask implements LauncherModel.ModelUpdateTask {

    private ModelTaskController mController;

    @Override
    public final void execute(ModelTaskController taskController, BgDataModel dataModel,
            AllAppsList apps) {
        mController = taskController;
        execute(taskController.getApp(), dataModel, apps);
    }

    /** The task's work, on the model thread. */
    public abstract void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps);

    /** Binds the all-apps list again. */
    protected void bindApplicationsIfNeeded() {
        mController.bindApplicationsIfNeeded();
    }

    /** Shows the items' new icons and titles. */
    protected void bindUpdatedWorkspaceItems(List<WorkspaceItemInfo> items) {
        mController.bindUpdatedWorkspaceItems(items);
    }
}
