/*
 * Converts dp to pixels and reports whether the device is in night mode.
 */
package com.taltato.cardwidget.util

import android.content.Context
import android.content.res.Configuration

object UiUtil {

    fun dp2px(context: Context, dp: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (dp * scale + 0.5f).toInt()
    }

    fun isDarkTheme(context: Context): Boolean {
        val flag: Int =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return (flag == Configuration.UI_MODE_NIGHT_YES)
    }
}
