package com.android.quickstep.utils

import android.app.ActivityOptions
import android.app.WindowConfiguration
import android.content.pm.PackageManager
import com.android.systemui.shared.recents.model.Task
import com.taltato.launcher.BaseApplication

/**
 * Window mode from the recents task menu: a task reopens in a freeform window when the system
 * manages such windows and the task's activity can be resized.
 */
object WindowModeHelper {

    @JvmStatic
    fun isWindowModeSupport(): Boolean =
        BaseApplication.getApplication().packageManager
            .hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT)

    @JvmStatic
    fun isAppSupportWindowMode(task: Task?): Boolean = task != null && task.isDockable

    /** The launch options that reopen a task in a freeform window. */
    @JvmStatic
    fun constructWindowModeActivityOption(): ActivityOptions? =
        ActivityOptions.makeBasic().apply {
            setLaunchWindowingMode(WindowConfiguration.WINDOWING_MODE_FREEFORM)
        }

    /** The corner radius of app windows (the screen's rounded corners, from the framework's resources), in px. */
    @JvmStatic
    fun getScaledWindowCornerRadius(context: android.content.Context): Float {
        val res = context.resources
        val id = res.getIdentifier("rounded_corner_radius", "dimen", "android")
        return if (id == 0) 0f else res.getDimension(id)
    }
}
