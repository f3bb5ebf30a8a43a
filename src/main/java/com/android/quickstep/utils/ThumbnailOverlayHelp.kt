/*
 * Caches the camera-locked and app-locked overlay bitmaps, loaded from drawables. update schedules
 * the load on an IO executor, and the getters return whatever was last stored, which is null until
 * a load completes.
 */
package com.android.quickstep.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.internal.StabilityInferred
import app.binder.BitmapUtils
import app.binder.ExecutorUtils
import app.binder.Logger
import com.android.launcher3.R

@StabilityInferred(parameters = 0)
object ThumbnailOverlayHelp {
    private const val TAG = "ThumbnailOverlayHelp"

    /**
     * Volatile because the IO thread writes these fields while other threads read them through the
     * getters.
     */
    @Volatile
    private var cameraThumbnail: Bitmap? = null

    @Volatile
    private var appLockedIconThumbnail: Bitmap? = null

    @JvmStatic
    val overlayCameraThumbnail: Bitmap?
        get() {
            return cameraThumbnail
        }

    @JvmStatic
    val overlayAppLockedIconThumbnail: Bitmap?
        get() {
            return appLockedIconThumbnail
        }

    private fun getThumbnailFromResource(context: Context) {
        try {
            cameraThumbnail = context.getDrawable(R.drawable.nt_recent_camera_locked_icon)?.run {
                BitmapUtils.drawableToBitmap(this)
            }
            // The flag is read only once, so when it is off the app-locked bitmap always stays
            // null.
            if (AppLockedModeHelper.isWindowAppLockedSupport) {
                appLockedIconThumbnail =
                    context.getDrawable(R.drawable.nt_recent_app_locked_icon)?.run {
                        BitmapUtils.drawableToBitmap(this)
                    }
            }
        } catch (e: IllegalArgumentException) {
            // The exception is logged rather than rethrown, and a camera bitmap stored before it
            // stays cached.
            Logger.error(TAG, "getThumbnailFromResource -> e: ${e.message}")
        }
    }

    // Loads the overlay bitmaps on a background executor
    @JvmStatic
    fun update(context: Context) {
        ExecutorUtils.executeIo {
            getThumbnailFromResource(context)
        }
    }
}
