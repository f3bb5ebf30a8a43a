/*
 * ThemeColorProvider.getInstance picks this provider when the running package is in its launcher
 * list. It replaces the base defaults with live values: package-specific icon colors from
 * IconColors, the themed-icon and themed-color switches from DependencyHolder, and a press scale
 * read from a dimension resource.
 */
package app.iconcolors

import app.icons.IconColors
import app.launcher.DependencyHolder
import com.taltato.launcher.BaseApplication
import com.android.launcher3.icons.R

/**
 * Implementation used when running inside one of the listed launcher packages
 */
class LauncherPackageColorProvider : ThemeColorProvider() {

    override fun getThemeColors(packageName: String?, context: android.content.Context): IntArray {
        return IconColors.getIconColors(packageName, context)
    }

    override fun supportsThemedIcons(): Boolean {
        // Read on every call, not cached, so a changed setting takes effect on the next check.
        return DependencyHolder.getInstance().isThemedIconEnabled()
    }

    override fun isThemedColorEnabled(): Boolean {
        return DependencyHolder.getInstance().isThemedColorEnabled()
    }

    override fun getPressScale(): Int {
        // Uses the application context rather than a caller's context. getDimensionPixelSize
        // converts the dimension to whole pixels.
        return BaseApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.press_view_scale)
    }
}
