package folder

import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher

/**
 * The launcher's folder controller: an open folder shows as a card over the home screen.
 */
class FolderController private constructor() {

    /** Closes the open folder card, so an app started from a home-screen card leaves none open. */
    fun clearCardState() {
        val launcher = Launcher.ACTIVITY_TRACKER.createdContext ?: return
        AbstractFloatingView.closeOpenViews(launcher, false, AbstractFloatingView.TYPE_FOLDER.toLong())
    }

    companion object {
        private val instance = FolderController()

        @JvmStatic
        fun getInstance(): FolderController = instance
    }
}
