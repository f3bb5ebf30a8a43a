/*
 * Sets a ProgressBar's tint lists, tint modes, blend modes and progress drawable from keyed
 * property values, and passes other keys to the base view wrapper. applyProperty picks a helper by
 * key. Each helper converts the raw value with an inherited converter, and only a non-null result
 * is applied and logged. These helpers run directly, without launching coroutines. A view that is
 * not a ProgressBar still has its value converted and logged, but nothing is set on it.
 */
package app.simulation

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import app.binder.Logger
import org.json.JSONObject

/**
 * @see android.widget.ProgressBar
 */
internal class ProgressBarComponent(props: JSONObject?) : SimulatedView(props) {

    /**
     * Each key names the ProgressBar setter it drives. The match is an exact string comparison
     * against the companion constants, so any other spelling reaches the base class.
     */
    override suspend fun applyProperty(v: View, key: String, value: Any) {
        when (key) {
            K_SET_INDETERMINATE_TINT_LIST -> {
                applyIndeterminateTintList(v, key, value)
            }

            K_SET_PROGRESS_BACKGROUND_TINT_BLEND_MODE -> {
                applyProgressBackgroundTintBlendMode(v, key, value)
            }

            K_SET_PROGRESS_BACKGROUND_TINT_LIST -> {
                applyProgressBackgroundTintList(v, key, value)
            }

            K_SET_PROGRESS_DRAWABLE -> {
                applyProgressDrawable(v, key, value)
            }

            K_SET_PROGRESS_TINT_LIST -> {
                applyProgressTintList(v, key, value)
            }

            K_SET_PROGRESS_TINT_MODE -> {
                applyProgressTintMode(v, key, value)
            }

            K_SET_SECONDARY_PROGRESS_TINT_BLEND_MODE -> {
                applySecondaryProgressTintBlendMode(v, key, value)
            }

            K_SET_SECONDARY_PROGRESS_TINT_LIST -> {
                applySecondaryProgressTintList(v, key, value)
            }

            K_SET_SECONDARY_PROGRESS_TINT_MODE -> {
                applySecondaryProgressTintMode(v, key, value)
            }

            else -> {
                super.applyProperty(v, key, value)
            }
        }
    }

    /**
     * This uses the PorterDuff.Mode form of the secondary tint. The BlendMode form of the same
     * tint is handled by applySecondaryProgressTintBlendMode.
     */
    private fun applySecondaryProgressTintMode(
        v: View,
        key: String,
        value: Any
    ) {
        // If toPorterDuffMode cannot map the value and returns null, both the setter and the log
        // line are skipped.
        toPorterDuffMode(value)?.let { mode ->
            if (v is ProgressBar) {
                v.secondaryProgressTintMode = mode
            }
            Logger.debug(
                TAG,
                "set second progress tint mode key = $key, value = $value, mode = $mode"
            )
        }
    }

    private fun applySecondaryProgressTintList(v: View, key: String, value: Any) {
        // The view is passed to the converter along with the value. A null result leaves the
        // secondary tint list unchanged.
        toColorStateList(value, v)?.let { colorStateList ->
            if (v is ProgressBar) {
                v.secondaryProgressTintList = colorStateList
            }
            Logger.debug(
                TAG,
                "set second progress tint list key = $key, value = $value, mode = $colorStateList"
            )
        }
    }

    /**
     * This follows the same pattern as the PorterDuff variant but converts with toBlendMode, and
     * it sets the secondary layer's blend mode.
     */
    private fun applySecondaryProgressTintBlendMode(v: View, key: String, value: Any) {
        (toBlendMode(value))?.let { mode ->
            if (v is ProgressBar) {
                v.secondaryProgressTintBlendMode = mode
            }
            Logger.debug(
                TAG,
                "set second progress tint blend mode key = $key, value = $value, mode = $mode"
            )
        }
    }

    /**
     * This sets the tint mode of the primary progress layer, not the secondary or background
     * layers.
     */
    private fun applyProgressTintMode(v: View, key: String, value: Any) {
        toPorterDuffMode(value)?.let { mode ->
            if (v is ProgressBar) {
                v.progressTintMode = mode
            }
            Logger.debug(TAG, "set progress tint mode key = $key, value = $value, mode = $mode")
        }
    }

    private fun applyProgressTintList(v: View, key: String, value: Any) {
        // A null ColorStateList from the converter leaves the current primary tint in place and
        // writes no log.
        toColorStateList(value, v)?.let { colorStateList ->
            if (v is ProgressBar) {
                v.progressTintList = colorStateList
            }
            Logger.debug(
                TAG,
                "setProgress tint list $key, value = $value, colorStateList = $colorStateList"
            )
        }
    }

    private fun applyProgressDrawable(v: View, key: String, value: Any) {
        // toDrawable takes the view first, unlike the color converters. A null result keeps the
        // current progress drawable.
        toDrawable(v, value)?.let { drawable ->
            if (v is ProgressBar) {
                v.progressDrawable = drawable
            }
            Logger.debug(TAG, "set progress drawable, key = $key, value = $value, drawable = $drawable")
        }
    }

    private fun applyProgressBackgroundTintList(v: View, key: String, value: Any) {
        // This tints the background track behind the progress, not the progress fill itself.
        toColorStateList(value, v)?.let { ss ->
            if (v is ProgressBar) {
                v.progressBackgroundTintList = ss
            }
            Logger.debug(
                TAG,
                "setProgress background tint list $key, value = $value, colorStateList = $ss"
            )
        }
    }

    private fun applyProgressBackgroundTintBlendMode(v: View, key: String, value: Any) {
        (toBlendMode(value))?.let { mode ->
            if (v is ProgressBar) {
                v.progressBackgroundTintBlendMode = mode
            }
            Logger.debug(
                TAG,
                "set progress tint blend mode key = $key, value = $value, mode = $mode"
            )
        }
    }

    private fun applyIndeterminateTintList(v: View, key: String, value: Any) {
        // This affects only the tint of the indeterminate drawable, not the determinate progress
        // layers.
        toColorStateList(value, v)?.let { colorStateList ->
            if (v is ProgressBar) {
                v.indeterminateTintList = colorStateList
            }
            Logger.debug(
                TAG,
                "setProgress background tint list $key, value = $value, colorStateList = $colorStateList"
            )
        }
    }

    /**
     * These keys are the setter names this class handles itself before the base class sees a
     * property.
     */
    companion object {
        private const val TAG = "SimulatedProgressBar"
        private const val K_SET_INDETERMINATE_TINT_LIST = "setIndeterminateTintList"
        private const val K_SET_PROGRESS_BACKGROUND_TINT_BLEND_MODE = "setProgressBackgroundTintBlendMode"
        private const val K_SET_PROGRESS_BACKGROUND_TINT_LIST = "setProgressBackgroundTintList"
        private const val K_SET_PROGRESS_DRAWABLE = "setProgressDrawable"
        private const val K_SET_PROGRESS_TINT_LIST = "setProgressTintList"
        private const val K_SET_PROGRESS_TINT_MODE = "setProgressTintMode"
        private const val K_SET_SECONDARY_PROGRESS_TINT_BLEND_MODE = "setSecondaryProgressTintBlendMode"
        private const val K_SET_SECONDARY_PROGRESS_TINT_LIST = "setSecondaryProgressTintList"
        private const val K_SET_SECONDARY_PROGRESS_TINT_MODE = "setSecondaryProgressTintMode"
    }

}
