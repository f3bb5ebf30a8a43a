package app.runtime

import android.content.res.Configuration

object ConfigUtils {
    /**
     * The part of a configuration that changes how a resource loads for a cache key: the night
     * mode bits of uiMode.
     */
    @JvmStatic
    fun configurationKey(configuration: Configuration): Int =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}
