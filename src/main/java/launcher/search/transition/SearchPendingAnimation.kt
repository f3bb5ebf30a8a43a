/*
 * A PendingAnimation of the given duration with two search flags: waitingForSuggestion, raised
 * only by waitForSuggestion and never lowered, and hasSuggestion, set freely.
 */
package launcher.search.transition

import app.binder.Logger
import com.android.launcher3.anim.PendingAnimation

class SearchPendingAnimation(duration: Long) : PendingAnimation(duration) {

    companion object {
        private val TAG = "SearchPendingAnimation"
    }

    var waitingForSuggestion: Boolean = false
        private set
    var hasSuggestion: Boolean = false
        set

    fun waitForSuggestion() {
        this.waitingForSuggestion = true
        Logger.e(TAG, "suggestion view is null, wait it appear")
    }
}
