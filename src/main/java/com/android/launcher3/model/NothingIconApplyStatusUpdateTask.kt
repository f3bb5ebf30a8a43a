/*
 * A model task whose only work is asking the task controller to bind applications with true,
 * without reading the data model or the app list.
 */
package com.android.launcher3.model

import androidx.compose.runtime.internal.StabilityInferred

import com.android.launcher3.LauncherModel

@StabilityInferred(parameters = 1)
class NothingIconApplyStatusUpdateTask(
    private val nothingIconApplyStatus: Boolean,
) : LauncherModel.ModelUpdateTask {

    override fun execute(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        taskController.bindApplicationsIfNeeded(true)
    }

    companion object
}
