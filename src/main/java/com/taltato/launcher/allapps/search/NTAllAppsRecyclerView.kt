package com.taltato.launcher.allapps.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.android.launcher3.allapps.AllAppsRecyclerView
import com.android.launcher3.views.BaseDragLayer
import kotlin.math.min

/**
 * The launcher's app list: a drawer list whose height a sheet can cap, and which tells the
 * sheet holding it whether a drag belongs to the sheet or to the list.
 */
open class NTAllAppsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AllAppsRecyclerView(context, attrs) {

    private var heightLimit = 0
    private var overScrollModeBeforeGuide = OVER_SCROLL_ALWAYS

    /** Caps the list's height at this many pixels; 0 lifts the cap. */
    fun setHeightLimit(limit: Int) {
        heightLimit = limit
        requestLayout()
    }

    /**
     * The drawer's guide scrolls this list from scrollOffset to targetOffset while it leaves; the
     * list shows no overscroll glow if that scroll runs into its end.
     */
    fun setGuideViewAnimation(running: Boolean, scrollOffset: Int, targetOffset: Int) {
        if (running) overScrollModeBeforeGuide = overScrollMode
        overScrollMode = if (running) OVER_SCROLL_NEVER else overScrollModeBeforeGuide
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (heightLimit <= 0) {
            super.onMeasure(widthSpec, heightSpec)
            return
        }
        val size = MeasureSpec.getSize(heightSpec)
        val limit = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) heightLimit
        else min(heightLimit, size)
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST))
    }

    /**
     * Whether a drag starting with this touch moves the container rather than the list: it
     * starts outside the list, or the list is already at its top.
     */
    fun shouldContainerScroll(ev: MotionEvent, dragLayer: BaseDragLayer<*>): Boolean =
        !dragLayer.isEventOverView(this, ev) || !canScrollVertically(-1)
}
