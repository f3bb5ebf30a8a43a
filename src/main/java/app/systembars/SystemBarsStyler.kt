/*
 * Colours the status and navigation bars. setSystemBarsColor applies one colour to both, and by
 * default treats colours with luminance above 0.5 as light.
 */
package app.systembars

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

interface SystemBarsStyler {
    fun setStatusBarColor(color: Color, isLight: Boolean, transformColorForLightContent: (Color) -> Color)
    fun setNavigationBarColor(
        color: Color,
        isLight: Boolean,
        isContrastEnforced: Boolean,
        transformColorForLightContent: (Color) -> Color
    )
    /**
     * For example, white (luminance 1.0) gives isLight true and dark icons are requested, while
     * black (0.0) gives false.
     */
    fun setSystemBarsColor(
        color: Color,
        isLight: Boolean = color.luminance() > 0.5f,
        isContrastEnforced: Boolean = true,
        transformColorForLightContent: (Color) -> Color = EssentialSearchState.lightContentTransform()
    ) {
        setStatusBarColor(color, isLight, transformColorForLightContent)
        setNavigationBarColor(color, isLight, isContrastEnforced, transformColorForLightContent)
    }
}
