/*
 * A model task that deletes and unbinds launcher items matching any of the given hidden apps.
 * Matching uses only target package and user, so every item of that package for that user is
 * removed, not just one component.
 */
package app.hiddenapps

import com.android.launcher3.LauncherModel
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo

class HiddenAppsRemovalTask(private val hiddenApps: List<AppInfo>) : LauncherModel.ModelUpdateTask {
    override fun execute(taskController: ModelTaskController, dataModel: BgDataModel, apps: AllAppsList) {
        taskController.deleteAndBindComponentsRemoved(
            { info -> isHiddenAppsComp(info) },
            "removed because the corresponding component is hidden"
        )
    }

    private fun isHiddenAppsComp(info: ItemInfo): Boolean {
        // An empty list matches nothing; otherwise an app with package p for user 0 removes p's
        // items for user 0 but not those for user 10.
        if (hiddenApps.isEmpty()) {
            return false
        } else {
            for (removedItem in hiddenApps) {
                if (removedItem.targetPackage == info.targetPackage
                    && removedItem.user == info.user
                ) {
                    return true
                }
            }
        }
        return false
    }
}
