/*
 * Applies SystemBarsStyler to a Window. Each bar first gets its icon appearance through a
 * WindowInsetsControllerCompat, then its colour. When a light bar is requested but the controller
 * does not report light icons afterwards, the colour goes through the supplied transform so the
 * icons stay readable. With a null window there is no controller, and none of the calls change
 * anything.
 */
package app.systembars

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class WindowSystemBarsStyler(private val view: View, private val window: Window?) : app.systembars.SystemBarsStyler {
    /**
     * This is null whenever the window is null.
     */
    private val insetsController: WindowInsetsControllerCompat? = window?.let { WindowCompat.getInsetsController(it, view) }

    override fun setStatusBarColor(color: Color, isLight: Boolean, transformColorForLightContent: (Color) -> Color) {
        // The appearance is set before it is read back below, so the check shows whether the
        // controller actually took the light setting.
        setStatusBarAppearanceLight(isLight)
        val currentWindow = window ?: return
        var statusBarColor = color
        if (isLight) {
            // If there is no insets controller or it does not draw dark status bar icons
            // against the bar background, transform the bar colour using
            // transformColorForLightContent.
            if (insetsController?.isAppearanceLightStatusBars != true) {
                statusBarColor = transformColorForLightContent.invoke(color)
            }
        }
        currentWindow.statusBarColor = statusBarColor.toArgb()
    }

    override fun setNavigationBarColor(color: Color, isLight: Boolean, isContrastEnforced: Boolean, transformColorForLightContent: (Color) -> Color) {
        setNavigationBarAppearanceLight(isLight)
        // Window.setNavigationBarContrastEnforced exists only from API level 29.
        setNavigationBarContrastEnforced(isContrastEnforced)
        val currentWindow = window ?: return
        var navigationBarColor = color
        if (isLight) {
            // Mirrors the status bar logic: a light request the controller does not reflect gets
            // the transformed colour.
            if (insetsController?.isAppearanceLightNavigationBars != true) {
                navigationBarColor = transformColorForLightContent.invoke(color)
            }
        }
        currentWindow.navigationBarColor = navigationBarColor.toArgb()
    }

    fun setNavigationBarContrastEnforced(value: Boolean) {
        // A null window makes this a no-op.
        window?.setNavigationBarContrastEnforced(value)
    }

    fun setNavigationBarAppearanceLight(value: Boolean) {
        // Light navigation bars draw dark icons; with no controller nothing changes.
        insetsController?.isAppearanceLightNavigationBars = value
    }

    fun setStatusBarAppearanceLight(value: Boolean) {
        insetsController?.isAppearanceLightStatusBars = value
    }
}
