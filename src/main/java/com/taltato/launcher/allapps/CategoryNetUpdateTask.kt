/*
 * Runs on the launcher model as a category update over the all-apps list. With isRead it
 * re-categorizes apps whose category version is below the stored online version. Otherwise it
 * fetches categories for apps that have none yet, marked by version -1.
 */
package com.taltato.launcher.allapps

import com.android.launcher3.LauncherModel.ModelUpdateTask
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import app.binder.Logger

class CategoryNetUpdateTask(private val isRead: Boolean) : ModelUpdateTask {
    override fun execute(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        val informer = CategoryManager.getInstance(taskController.context)
        if (isRead) {
            val onlineVersion = LauncherPrefs.get(taskController.context).get(
                LauncherPrefs.ONLINE_CATEGORY_VERSION)
            // Only apps categorized with an older version need to be updated
            if (informer.refreshAppCategories(apps.data.filter { it.mStatusInfo.categoryVersion < onlineVersion }, true)) {

                // The current version is saved only when the refresh reports success. A failed
                // refresh leaves it unchanged, and a later run selects the same apps again.
                LauncherPrefs.get(taskController.context).put(
                    LauncherPrefs.CURRENT_CATEGORY_VERSION to onlineVersion)
            }
        } else {
            informer.fetchAppCategories(apps.data.filter { it.mStatusInfo.categoryVersion == -1 })
        }
        Logger.info(TAG, "Category update task run over.")
    }

    companion object {
        private const val TAG = "CategoryNetUpdateTask"
    }
}
