package com.taltato.cardwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of dots, one per page of the ViewPager2 it follows; the current page's dot is opaque,
 * the others dimmed. The pager is found by id among this view's ancestors' descendants.
 */
class NTPageIndicatorDot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val dotSize = resources.displayMetrics.density * DOT_DP
    private val dotGap = resources.displayMetrics.density * GAP_DP

    private var viewPager: ViewPager2? = null
    private var drawnCount = 0

    /** Index of the page shown now. */
    var currentPage = 0
        private set

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            refreshDotIfItemCountChanged()
            invalidate()
        }
    }

    /**
     * Follows the ViewPager2 with [viewPagerId]; does nothing when no such pager is in the tree.
     */
    fun setPageListener(viewPagerId: Int) {
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        var root: View = this
        while (root.parent is View) root = root.parent as View
        viewPager = root.findViewById<ViewPager2>(viewPagerId)?.also {
            currentPage = it.currentItem
            it.registerOnPageChangeCallback(pageCallback)
        }
        refreshDotIfItemCountChanged()
    }

    /** Number of dots: the pager adapter's item count, 0 before it has an adapter. */
    val dotCount: Int
        get() = viewPager?.adapter?.itemCount ?: 0

    /** Re-measures and redraws when the pager's page count differs from the dots drawn. */
    fun refreshDotIfItemCountChanged() {
        if (dotCount != drawnCount) {
            drawnCount = dotCount
            requestLayout()
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = dotCount
        val wanted = if (count == 0) 0 else (count * dotSize + (count - 1) * dotGap).toInt()
        setMeasuredDimension(
            resolveSize(wanted + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = dotCount
        if (count == 0) return
        val total = count * dotSize + (count - 1) * dotGap
        var x = (width - total) / 2f + dotSize / 2f
        val y = height / 2f
        for (i in 0 until count) {
            // Dots run right to left in RTL, as the pages do.
            val page = if (layoutDirection == LAYOUT_DIRECTION_RTL) count - 1 - i else i
            paint.alpha = if (page == currentPage) 255 else INACTIVE_ALPHA
            canvas.drawCircle(x, y, dotSize / 2f, paint)
            x += dotSize + dotGap
        }
    }

    companion object {
        private const val DOT_DP = 4f
        private const val GAP_DP = 4f
        private const val INACTIVE_ALPHA = 77
    }
}
