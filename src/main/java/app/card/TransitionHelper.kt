package app.card

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Rect
import android.view.View

/**
 * Builds the launch of an activity from a card view: a fill-in intent carrying the view's screen
 * bounds and a scale-up animation from the view.
 */
object TransitionHelper {
    fun createTransition(view: View): Pair<Intent, ActivityOptions> {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val intent = Intent().apply {
            sourceBounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        }
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        return Pair(intent, options)
    }
}
