/*
 * Keeps a DotPageIndicator in step with a RecyclerView. attach records both views, listens to
 * scrolls and to the adapter's item changes, and syncs once. Each event resets the dot count to
 * the adapter's item count and moves the current dot to the first fully visible item. detach
 * removes both listeners and forgets the views.
 */
package com.taltato.launcher.widgets.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Keeps a dot indicator on the preview list's page: its dots count the previews, its current dot follows the scroll. */
class DotAttachHelper {

    private var indicator: DotPageIndicator? = null
    private var recyclerView: RecyclerView? = null
    private var observer: RecyclerView.AdapterDataObserver? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    fun attach(indicator: DotPageIndicator, recyclerView: RecyclerView) {
        this.indicator = indicator
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = update()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
        }.also { recyclerView.adapter?.registerAdapterDataObserver(it) }
        update()
    }

    fun detach() {
        recyclerView?.removeOnScrollListener(scrollListener)
        observer?.let { recyclerView?.adapter?.unregisterAdapterDataObserver(it) }
        observer = null
        recyclerView = null
        indicator = null
    }

    private fun update() {
        val rv = recyclerView ?: return
        val dots = indicator ?: return
        dots.dotCount = rv.adapter?.itemCount ?: 0
        // -1 when no item is fully visible, as mid-scroll, or when the layout manager is not
        // linear; the current dot then stays where it was.
        val first = (rv.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: -1
        if (first >= 0) dots.setCurrentPosition(first)
    }
}
