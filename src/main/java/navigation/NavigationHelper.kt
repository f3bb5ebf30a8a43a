package navigation

import android.content.Context
import android.provider.Settings

object NavigationHelper {
    private const val NAV_BAR_MODE_GESTURAL = 2

    /** Whether the system navigates by gestures (not by the 2- or 3-button bar). */
    fun isGestureNavMode(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0) == NAV_BAR_MODE_GESTURAL
}
