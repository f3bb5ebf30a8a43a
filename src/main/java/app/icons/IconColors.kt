/*
 * Picks icon and background colors from theme settings and classifies colors by brightness and
 * alpha.
 */
package app.icons

import android.content.Context
import android.graphics.Color
import app.iconcolors.ThemeColorProvider
import app.icons.mono.SpecialEditionColorChooser
import app.launcher.DependencyHolder
import app.launcher.MonoIconGenerator
import com.android.launcher3.icons.R

object IconColors {

    private fun getFallbackColors(context: Context): IntArray {
        return intArrayOf(
            MonoIconGenerator.getMonoBackgroundColor(context),
            MonoIconGenerator.getMonoForegroundColor(context),
        )
    }

    /**
     * With themed color on, each value from the chooser is resolved through context.getColor as a
     * color resource, in the same order. Otherwise the result has two entries, background first
     * and foreground second.
     */
    fun getIconColors(cn: String?, context: Context): IntArray {
        return if (DependencyHolder.getInstance().isThemedColorEnabled()) {
            SpecialEditionColorChooser.getColors(cn)
            .let {
                IntArray(it.size) { i -> context.getColor(it[i]) }
            }
        } else {
            getFallbackColors(context)
        }
    }

    fun getBackgroundColor(context: Context): Int {
        // supportsThemedIcons is checked first, so it wins even when themed color is also enabled.
        return if (ThemeColorProvider.getInstance().supportsThemedIcons()) {
            context.getColor(R.color.mono_bauhaus_bg_silver_gray)
        } else if (ThemeColorProvider.getInstance().isThemedColorEnabled()) {
            MonoIconGenerator.getMonoBackgroundColor(context)
        } else {
            Color.WHITE
        }
    }

    fun isLightColor(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Calculate perceived brightness using the formula:
        // 0.2126 * R + 0.7152 * G + 0.0722 * B
        val brightness = 0.2126 * red + 0.7152 * green + 0.0722 * blue

        // Brightness runs from 0 to 255. Pure green scores about 182 and counts as light, while
        // pure red scores about 54 and counts as dark.
        return brightness > 128
    }

    /**
     * Alpha from 41 to 255 passes. isMostlyTransparent counts every alpha at or below 40 as
     * transparent.
     */
    fun isOpaqueEnough(alpha: Int): Boolean = alpha > 40 // out of 255

    fun getLuminance(color: Int): Int {
        // Extract the red, green, and blue components of the color
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Calculate the luminance using the formula
        val luminance = (0.3 * red + 0.59 * green + 0.11 * blue)

        // toInt truncates, so (200, 0, 0) gives 60.
        return luminance.toInt()
    }
}
