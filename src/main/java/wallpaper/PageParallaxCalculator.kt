package wallpaper

import com.android.launcher3.Launcher

/**
 * Which page of the wallpaper's parallax a home-screen page lies over: its index among the
 * workspace pages, or 0 while the wallpaper spans a single page (it does not scroll with them).
 */
class PageParallaxCalculator(private val launcher: Launcher) {

    /** The parallax page of the home-screen page with this screen id (-1 when there is none). */
    fun getPage(screenId: Int): Int {
        val workspace = launcher.workspace
        if (workspace.getNumPagesForWallpaperParallax() <= 1) return 0
        return workspace.getPageIndexForScreenId(screenId)
    }
}
