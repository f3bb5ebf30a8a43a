package app.common

import android.view.View

/**
 * A class for mapping positions of [View]s to locations within the screen.
 */
object ScreenLocator {
    fun getScreenLocation(view: View): Pair<Int, Int> {
        val location = IntArray(2)
        // Writes the view's top-left corner into the array as x then y, in screen pixels.
        view.getLocationOnScreen(location)
        return Pair(location[0], location[1])
    }
}
