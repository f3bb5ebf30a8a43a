/*
 * Picks the navigation bar height. In full gesture mode with no height in the gestural overlay
 * package, the given value is kept; otherwise the height is read by name from res.
 */
package app.layout2

import android.content.res.Resources
import app.binder.Logger
import com.android.launcher3.util.window.WindowManagerProxy

private const val NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height"

fun WindowManagerProxy.getNavigationBarHeight(
    isFullGesture: Boolean,
    res: Resources,
    navbarHeightFullscreen: Int,
): Int {
    // getIdentifier returns 0 when the name is not found in that package.
    if (isFullGesture &&
        res.getIdentifier(
            NAV_BAR_HEIGHT_RES_NAME,
            "dimen",
            "com.android.internal.systemui.navbar.gestural",
        ) == 0
    ) {
        // No gestural overlay defines the height, so the given value is kept
        Logger.logWithTag("WindowManagerProxy", "full gesture but no targeted overlay, hence we keep old value $navbarHeightFullscreen")
        return navbarHeightFullscreen
    }

    return getDimenByName(res, NAV_BAR_HEIGHT_RES_NAME)
}
