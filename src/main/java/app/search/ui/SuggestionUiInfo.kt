/*
 * Tracks the height of the suggestion area. updateHeight clamps the height to a minimum dimension,
 * and offsetRemaining is the gap between the current height and the maximum.
 */
package app.search.ui

import android.content.Context
import com.android.launcher3.R
import launcher.search.transition.SearchTransitionMaker

class SuggestionUiInfo(
    private val transitionMaker: SearchTransitionMaker,
) {
    private val TAG = "SuggestionUIInfo"

    private var maxHeight = 0
    private var baseHeight = 0
    var currentHeight: Int = 0
        private set

    fun reset() {
        baseHeight = 0
        currentHeight = 0
    }

    fun updateHeight(context: Context, height: Int) {
        val min = context.resources.getDimensionPixelSize(R.dimen.min_start_height_of_search_suggestion)
        // Example: with a minimum of 100 px, a height of 40 becomes 100, while 250 stays 250.
        currentHeight = height.coerceAtLeast(min)
    }

    val offsetRemaining: Float
        get() = (maxHeight - currentHeight).toFloat()
    fun setMaxHeight(height: Int) {
        maxHeight = height
    }
}
