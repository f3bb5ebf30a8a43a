/*
 * Opens the external global search activity from a touch: each ACTION_DOWN sends a
 * package-restricted intent that clears any existing task of that activity and skips the launch
 * animation.
 */
package app.search.drawer

import android.content.Intent
import android.view.MotionEvent
import com.android.launcher3.Launcher

class GlobalSearchLauncher {

    private fun startGlobalSearch(launcher: Launcher) {
        val intent = Intent()
        intent.setPackage("com.taltato.universal.search")
        intent.setAction("nothing.search.action.GLOBAL_SEARCH")
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        launcher.startActivity(intent)
    }

    fun handleTouch(launcher: Launcher, motionEvent: MotionEvent){
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            startGlobalSearch(launcher)
        }
    }

}
