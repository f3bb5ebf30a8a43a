/*
 * Predicates over a recent task, each identifying it by top activity class, top or key package,
 * lock state or app category; each returns false for a null task.
 */
package app.layout2

import android.content.Context
import android.os.UserHandle
import com.android.quickstep.utils.AppLockedModeHelper
import com.android.systemui.shared.recents.model.Task
import com.taltato.launcher.allapps.AllAppDataModel

fun isWidgetAcceptActivityTask(task: Task?): Boolean {
    return task?.topActivity?.className == "com.taltato.ixnovan.features.accept.ui.WidgetAcceptActivity"
}

fun isBreathExerciseTask(task: Task?): Boolean {
    return task?.topActivity?.className == "com.taltato.hearthstone.breath.ui.BreathExerciseActivity"
}

fun isFinanceAppTask(task: Task?, context: Context): Boolean {
    if (task == null) return false
    val appDataModel = AllAppDataModel.getInstance(context)
    val packageName = task.topComponent?.packageName ?: ""
    val user = UserHandle.of(task.key?.userId ?: 0)
    // Only the first status entry for the package and user is checked, and with no entries the
    // result is false.
    return appDataModel.getStatusInfos(packageName, user).firstOrNull()
        ?.category == "finance"
}

fun isAppLockedTask(task: Task?): Boolean {
    return AppLockedModeHelper.isWindowAppLockedSupport && task?.isTopAppLocked == true
}

fun isCameraTask(task: Task?): Boolean {
    return task?.topComponent?.packageName == "com.taltato.camera"
}

/**
 * Matches on the task key's package, not on the top component as the camera check does.
 */
fun isSettingsTask(task: Task?): Boolean {
    return task?.key?.packageName == "com.android.settings"
}
