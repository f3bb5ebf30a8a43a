/*
 * A LinearLayoutManager, horizontal by default, whose smooth scrolls run through
 * CenterSmoothScroller, plus a check of whether an item index can reach the middle of its
 * RecyclerView. canCenterPosition reads the adapter count and the scroll state of the list it is
 * given, so its answer matches the list only as it is laid out at call time.
 * smoothScrollToPosition ignores its recyclerView and state arguments and uses only the position.
 */
package com.taltato.launcher.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binder.Logger
import kotlin.math.ceil
import scroller.CenterSmoothScroller

class CenterLinearLayoutManager(
    private val context: Context,
    orientation: Int = HORIZONTAL
) : LinearLayoutManager(context, orientation, false) {

    /**
     * Whether the item at [fromPosition] can be scrolled to the horizontal middle of [rvWidget].
     */
    fun canCenterPosition(
        fromPosition: Int, rvWidget: RecyclerView,
        itemWidth: Float, itemOffsetX: Float
    ): Boolean {
        if (rvWidget.adapter == null) {
            return false
        }
        val itemCount = rvWidget.adapter!!.itemCount
        val isLeftScroll = rvWidget.canScrollHorizontally(-1)
        val isRightScroll = rvWidget.canScrollHorizontally(1)
        // Counts how many items, from the left padding, fit up to the middle. For example, width
        // 1000, padding 0, itemWidth 100 and offset 20 give ceil((500 - 0 - 50) / 120 + 1) =
        // ceil(4.75) = 5.
        val minCanToMiddleNum =
            ceil((rvWidget.width / 2f - rvWidget.paddingLeft - itemWidth * 0.5) / (itemWidth + itemOffsetX) + 1)
        Logger.e("CenterLinearLayoutManager", "minCanToMiddleNum $minCanToMiddleNum")
        // At the left edge, positions below minCanToMiddleNum - 1 (0 to 3 in the example) cannot
        // move right far enough to be centered.
        if (!isLeftScroll && (fromPosition < minCanToMiddleNum - 1)) {
            return false
        }
        if (!isRightScroll) {
            // At the right edge, with 20 items and the example's 5, positions above 15 cannot be
            // centered.
            val lastNotCenterNum = itemCount - minCanToMiddleNum
            return !(fromPosition > lastNotCenterNum)
        }
        return true
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
