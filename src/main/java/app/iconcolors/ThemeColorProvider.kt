package app.iconcolors

import com.taltato.launcher.BaseApplication
import com.android.launcher3.icons.mono.ThemedIconDrawable

/**
 * Provider for theme color management
 */
abstract class ThemeColorProvider {
    /**
     * Get theme colors for a specific package
     */
    open fun getThemeColors(packageName: String?, context: android.content.Context): IntArray {
        return ThemedIconDrawable.getColors(context)
    }

    /**
     * Check if themed icons are supported
     */
    open fun supportsThemedIcons(): Boolean {
        // Base defaults: themed icons and themed colors are off, and the press scale is 0.
        return false
    }

    /**
     * Check if themed colors are enabled
     */
    open fun isThemedColorEnabled(): Boolean {
        return false
    }

    /**
     * Get press scale value
     */
    open fun getPressScale(): Int {
        return 0
    }

    companion object {
        private val LAUNCHER_PACKAGES = arrayOf(
            "com.taltato.launcher",
        )

        /**
         * Chosen once, on first use, from the running package name; every later call returns the
         * same provider.
         */
        private val sInstance by lazy {
            if (!LAUNCHER_PACKAGES.contains(BaseApplication.getAppContext().packageName)) {
                DefaultColorProvider()
            } else {
                LauncherPackageColorProvider()
            }
        }

        /**
         * Get the singleton instance of ThemeColorProvider based on the running package
         */
        fun getInstance(): ThemeColorProvider {
            return sInstance
        }
    }
}
