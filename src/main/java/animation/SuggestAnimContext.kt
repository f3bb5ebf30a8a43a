package animation

import android.content.Context

/** What the suggestion animation reads from the view's context: the first row's height. */
class SuggestAnimContext(val context: Context) {

    /** The height shown before the rows grow in: the first row only. */
    fun collapsedHeight(fullHeight: Int, rowCount: Int): Int =
        if (rowCount <= 1) fullHeight else fullHeight / rowCount
}
