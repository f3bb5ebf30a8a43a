/*
 * Extension helpers on ActivityManager for clearing the recents list. Clearing happens at once
 * when the screen is not pinned. When it is pinned, pinning is stopped first and the tasks are
 * removed only after the system reports the lock-task mode change.
 */
package app.layout2

import android.app.ActivityManager
import android.content.Context
import app.binder.Logger
import com.android.launcher3.util.DaggerSingletonObject
import com.android.quickstep.SystemUiProxy
import com.android.systemui.shared.system.ActivityManagerWrapper
import com.android.systemui.shared.system.TaskStackChangeListener
import com.android.systemui.shared.system.TaskStackChangeListeners

fun ActivityManager.isLockTaskModeActive(): Boolean {
    // Only the pinned state counts. Full lock-task mode (LOCK_TASK_MODE_LOCKED) returns false
    // here.
    return lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED
}

fun ActivityManager.removeAllRecentTasks2(context: Context) {

    val util: DaggerSingletonObject<SystemUiProxy> = SystemUiProxy.INSTANCE
    // All three must hold: the SystemUI proxy is active, screen pinning is enabled, and the device
    // is currently pinned.
    val canStopPinning = (util.get(context).isActive
        && ActivityManagerWrapper.getInstance().isScreenPinningEnabled
        && isLockTaskModeActive())

    if (!canStopPinning) {

        ActivityManagerWrapper.getInstance().removeAllRecentTasks()

    } else {
        val listener: TaskStackChangeListener = object : TaskStackChangeListener {
            // The first lock-task change of any mode triggers the clear. The listener removes
            // itself first, so tasks are cleared once per call.
            override fun onLockTaskModeChanged(mode: Int) {
                super.onLockTaskModeChanged(mode)
                Logger.log("ActivityManager", "onLockTaskModeChanged: mode = $mode, execute removeAllRecentTasks")

                TaskStackChangeListeners.getInstance().unregisterTaskStackListener(this)

                ActivityManagerWrapper.getInstance().removeAllRecentTasks()
            }
        }

        Logger.log("ActivityManager", "removeAllRecentTasks: stop pin immediately and clear tasks later")

        // Registration precedes stopScreenPinning so the mode change that the stop causes cannot
        // arrive before anyone listens.
        TaskStackChangeListeners.getInstance().registerTaskStackListener(listener)

        util.get(context).stopScreenPinning()
    }
}
