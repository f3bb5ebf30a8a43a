/*
 * Offers a recents task-menu shortcut that relaunches the task of the task view's first container
 * in a window mode. Callers read `shortcut` to get this instance or null, which depends on
 * `isAvailable`. `onClick` builds activity options through `WindowModeHelper`, closes the menu,
 * returns home, starts the task from recents and logs the event.
 */
package com.android.quickstep

import android.view.View

import app.events.EventTracker

import com.android.launcher3.BaseActivity
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.popup.SystemShortcut
import com.android.quickstep.utils.WindowModeHelper
import com.android.quickstep.views.TaskView
import com.android.systemui.shared.system.ActivityManagerWrapper

class WindowModeShortcut<T : BaseActivity>(iconRes: Int, textRes: Int, activity: T,
                                           taskView: TaskView, launcherEvent: StatsLogManager.LauncherEvent)
        : SystemShortcut<T>(iconRes, textRes, activity, taskView.firstItemInfo, taskView) {
    val iconRes: Int
    val textRes: Int
    val taskView: TaskView
    val activity: T
    val launcherEvent: StatsLogManager.LauncherEvent
    /**
     * The getter has no backing field, so availability is checked again on every read; null means
     * the shortcut should not be offered.
     */
    val shortcut: WindowModeShortcut<T>?
        get() = if (isAvailable(activity, taskView)) {
            this
        } else {
            null
        }

    /**
     * Only the first task container is examined. A null task skips the type check but is still
     * passed to `isAppSupportWindowMode`.
     */
    private fun isAvailable(activity: T?, taskview: TaskView?): Boolean {
        if (activity == null || taskview == null) return false
        val taskContainers = taskview.taskContainers
        val container = taskContainers.firstOrNull()
        val task = container?.task
        val isSystemTask = task != null && task.activityType == 4
        val display = taskview.display
        // window mode supported, not a system task, launcher not in multi-window mode, supported display, app supports window mode
        return (display != null && !isSystemTask && WindowModeHelper.isWindowModeSupport()
                && !activity.deviceProfile.isMultiWindowMode && (display.displayId == -1 || display.displayId == 0)
                && WindowModeHelper.isAppSupportWindowMode(task))
    }

    override fun onClick(view: View) {
        // If options are null, or the task has no key, nothing is launched or logged, yet the
        // pop-view event on the last line still fires.
        val options = WindowModeHelper.constructWindowModeActivityOption()
        if (options != null) {
            val taskContainers = taskView.taskContainers
            val container = taskContainers.firstOrNull()
            val task = container?.task
            task?.key?.let {
                // The menu is dismissed and home shown before the task start is requested.
                this@WindowModeShortcut.dismissTaskMenuView()
                activity.returnToHomescreen()
                val runner = ActivityManagerWrapper.getInstance()
                runner.startActivityFromRecents(it.id, options)
                mTarget.statsLogManager.logger()
                        .withItemInfo(taskView.firstItemInfo)
                        .log(launcherEvent)
            }
        }
        EventTracker.instance.logPopView(1)
    }

    /**
     * Stores the constructor arguments in the properties that the getter and `onClick` read.
     */
    init {
        this.iconRes = iconRes
        this.textRes = textRes
        this.taskView = taskView
        this.activity = activity
        this.launcherEvent = launcherEvent
    }
}
