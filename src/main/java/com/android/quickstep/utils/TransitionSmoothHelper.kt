package com.android.quickstep.utils

import android.graphics.Matrix
import android.graphics.Rect
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState

/**
 * Keeps, per task, where an app's window stood when its opening animation ended (matrix, crop,
 * scaled corner radius and scale), so that closing the app back to the launcher starts from there.
 */
object TransitionSmoothHelper {

    /** The smooth open/close hand-over is on. */
    @JvmField
    val SMOOTH_FEATURE = true

    private val cache = HashMap<Int, CacheData>()

    /** Whether the launcher shows the recent apps. */
    @JvmStatic
    fun inRecents(): Boolean =
        Launcher.ACTIVITY_TRACKER.getCreatedContext()?.isInState(LauncherState.OVERVIEW) == true

    /** Whether a return home cuts into an app launch whose animation still runs. */
    @JvmStatic
    fun isIntercepted(): Boolean =
        Launcher.ACTIVITY_TRACKER.getCreatedContext()?.stateManager?.currentAnimation?.isRunning == true

    @JvmStatic
    fun putData(taskId: Int, matrix: Matrix, windowCrop: Rect, cornerRadius: Float, scale: Float) {
        cache[taskId] = CacheData(Matrix(matrix), Rect(windowCrop), cornerRadius, scale)
    }

    @JvmStatic
    fun getData(taskId: Int): CacheData? = cache[taskId]

    @JvmStatic
    fun clear() = cache.clear()

    class CacheData(
        private val matrix: Matrix?,
        private val windowCrop: Rect?,
        private val cornerRadius: Float,
        private val scale: Float
    ) {
        fun getMatrix(): Matrix? = matrix
        fun getWindowCrop(): Rect? = windowCrop
        fun getCornerRadius(): Float = cornerRadius
        fun getScale(): Float = scale
    }
}
