package app.folder.emoji

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tracks scrolling of the emoji grid and reports the category name of the first visible item.
 */
class EmojiScrollTracker {
    private val scrollListener: ScrollListener = ScrollListener()
    private var listener: OnScrollChangeListener? = null

    fun getListener(): OnScrollChangeListener? {
        return listener
    }

    fun setListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    fun interface OnScrollChangeListener {
        fun onScrollChange(categoryName: String)
    }

    /**
     * Nothing is reported until attachTo is called. The listener may be set before or after.
     */
    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Reports the category of the first visible item, from its title view and its emoji view,
     * whenever the grid scrolls.
     */
    inner class ScrollListener: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast requires the grid to use a GridLayoutManager.
            val layoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val adapterPosition: Int = layoutManager.findFirstVisibleItemPosition()
            // Titles carry their category in titleView and emojis in emojiView. Both tags are set
            // at bind time by the adapter.
            val viewHolder: EmojiRecyclerViewAdapter.EmojiRecyclerViewItemHolder =
                recyclerView.findViewHolderForAdapterPosition(adapterPosition) as? EmojiRecyclerViewAdapter.EmojiRecyclerViewItemHolder ?: return
            // Fires on every scroll event, so the listener may receive the same category name
            // repeatedly.
            viewHolder.titleView?.let { titleView ->
                getListener()?.onScrollChange(titleView.tag as String)
            }
            viewHolder.emojiView?.let { emojiView ->
                getListener()?.onScrollChange(emojiView.tag as String)
            }
        }
    }

}
