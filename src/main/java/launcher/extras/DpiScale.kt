package launcher.extras

import android.util.DisplayMetrics

/**
 * Sizes in dp kept to the device's own density: when the display size setting changes the
 * density, a size is scaled so that it stays as large on the screen as at the stable density.
 */
object DpiScale {

    fun scale(dp: Float): Float =
        dp * DisplayMetrics.DENSITY_DEVICE_STABLE /
            android.content.res.Resources.getSystem().displayMetrics.densityDpi
}
