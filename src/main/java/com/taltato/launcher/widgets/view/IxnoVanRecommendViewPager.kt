/*
 * Wraps a ViewPager2 in a FrameLayout and adds timed auto-scrolling that bounces back and forth
 * between the first and last page. One runnable on the main thread reposts itself every
 * AUTO_SCROLL_DELAY. It advances the pager only when no drag is active, the window has focus, more
 * than one page is set, and PAUSE_AFTER_USER_SCROLL has passed since the last idle state. The
 * page-change callback keeps the drag flag, idle time, last position and direction current, and
 * forwards events to optional listeners. Nothing auto-scrolls until startAutoScroll sets the page
 * count.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class IxnoVanRecommendViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "WidgetRecommendViewPager"
        private const val AUTO_SCROLL_DELAY = 4000L  // 自动轮播间隔
        private const val PAUSE_AFTER_USER_SCROLL = 2000L  // 用户滑动后暂停自动轮播的时间
        private const val DEFAULT_SCROLL_DURATION = 800  // 滑动动画时长(毫秒)
        private const val TOUCH_OFFSET_THRESHOLD = 10f
    }

    private val viewPager: ViewPager2 = ViewPager2(context)
    /**
     * The handler uses the main looper, so the runnable always runs on the UI thread.
     */
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private var isScrollForward = true  // 滑动方向标志，true为向右，false为向左
    private var autoScrollEnabled = true  // 自动轮播是否启用
    /**
     * totalPages is kept apart from the adapter's itemCount. The bounce turns at totalPages - 1,
     * while the runnable only requires itemCount > 0.
     */
    private var totalPages = 0  // 总页数，会在startAutoScroll时设置

    // 页面状态追踪
    private var isUserScrolling = false  // 用户是否正在滑动
    private var lastUserScrollTime = 0L  // 上次用户滑动的时间
    private var lastPosition = 0  // 上一个页面的位置

    // Touch states
    private var startX = 0f
    private var startY = 0f
    private var isDragging = false

    private var scrollChangeListener: ((Int, Float, Int) -> Unit)? = null
    private var pageChangeListener: ((Int) -> Unit)? = null

    /**
     * The runnable reposts itself even when its conditions fail, so it keeps polling until
     * removeCallbacks cancels it.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (
                !isUserScrolling &&
                totalPages > 1 &&
                hasWindowFocus() &&
                System.currentTimeMillis() - lastUserScrollTime > PAUSE_AFTER_USER_SCROLL
            ) {
                val itemCount = viewPager.adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    val currentItem = viewPager.currentItem
                    // With totalPages 3, the pages run 0, 1, 2, 1, 0, 1, and so on. At either end
                    // the direction flips, and in between the stored direction is followed.
                    val nextItem = when {
                        currentItem >= totalPages - 1 -> {
                            isScrollForward = false
                            currentItem - 1
                        }
                        currentItem <= 0 -> {
                            isScrollForward = true
                            currentItem + 1
                        }
                        else -> {
                            if (isScrollForward) currentItem + 1
                            else currentItem - 1
                        }
                    }
                    setCurrentItemWithDuration(viewPager, nextItem)
                }
            }
            // Reposting happens whether or not a page was advanced on this run.
            autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY)
        }
    }

    init {
        // The inner ViewPager2 fills this frame entirely.
        addView(viewPager, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))

        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // 用户开始拖动
                        isUserScrolling = true
                    }
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        // 页面切换完成
                        lastUserScrollTime = System.currentTimeMillis()
                        isUserScrolling = false
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                scrollChangeListener?.invoke(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Direction follows a selection only during a user drag. For example, dragging
                // from page 2 to page 1 makes later auto-scrolls continue backward toward 0.
                if (isUserScrolling && position != lastPosition) {
                    isScrollForward = position > lastPosition
                }
                // lastPosition is updated on every selection, including auto and programmatic
                // ones, so the next drag compares against the page actually shown.
                lastPosition = position
                pageChangeListener?.invoke(position)
            }

        })

        // This runs after the ViewPager2 has been added, so its inner child already exists.
        dispatchTouchInterceptor()
    }

    private fun dispatchTouchInterceptor() {
        // The code assumes child 0 is the pager's inner RecyclerView. If it is not, no touch
        // listener is installed.
        val innerRecyclerView = viewPager.getChildAt(0)
        if (innerRecyclerView != null && innerRecyclerView is androidx.recyclerview.widget.RecyclerView) {
            innerRecyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = e.x
                            startY = e.y
                            isDragging = false
                            // On touch down, the parent is told not to intercept, so a horizontal
                            // swipe stays with the pager.
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val dx = Math.abs(e.x - startX)
                            val dy = Math.abs(e.y - startY)
                            if (!isDragging) {
                                // The gesture's axis is decided once either offset exceeds 10 px.
                                // For example, dx 4 and dy 12 count as vertical, so the parent may
                                // intercept the rest of the gesture.
                                if (dx > TOUCH_OFFSET_THRESHOLD || dy > TOUCH_OFFSET_THRESHOLD) {
                                    isDragging = true
                                    if (dy > dx) {
                                        // 垂直滑动优先，让父容器处理
                                        parent?.requestDisallowInterceptTouchEvent(false)
                                        return false
                                    }
                                }
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            parent?.requestDisallowInterceptTouchEvent(false)
                            isDragging = false
                        }
                    }
                    // The listener always returns false, so the RecyclerView still gets every
                    // event. The listener only steers the parent's interception.
                    return false
                }
            })
        }
    }

    /**
     * 带自定义持续时间的滚动动画
     */
    private fun setCurrentItemWithDuration(
        pager: ViewPager2,
        item: Int,
        duration: Int = DEFAULT_SCROLL_DURATION,
        interpolator: Interpolator = AccelerateDecelerateInterpolator()
    ) {
        // If the inner RecyclerView or its layout manager is missing, the method falls back to
        // ViewPager2's standard smooth scroll.
        val recyclerView = pager.getChildAt(0) as? RecyclerView
        val layoutManager = recyclerView?.layoutManager
        if (recyclerView != null && layoutManager != null) {
            // Stopping any scroll in flight lets the new scroller start from the current offset.
            recyclerView.stopScroll()

            val smoothScroller = DurationSmoothScroller(
                duration,
                interpolator,
                recyclerView.context
            )
            
            // The target is an adapter position. DurationSmoothScroller takes the same fixed
            // duration whether it moves one page or several.
            smoothScroller.targetPosition = item
            layoutManager.startSmoothScroll(smoothScroller)
        } else {
            pager.setCurrentItem(item, true)
        }
    }

    /**
     * 启用或禁用自动轮播
     * @param enabled 是否启用自动轮播
     */
    fun setAutoScrollEnabled(enabled: Boolean) {
        // Calling this with the current value does nothing. Enabling it starts the timer only if
        // startAutoScroll has already set more than one page.
        if (autoScrollEnabled != enabled) {
            autoScrollEnabled = enabled
            if (!enabled) {
                stopAutoScroll()
            } else if (totalPages > 1) {
                // 如果之前已经设置过页数且页数>1，则启动自动轮播
                stopAutoScroll() // 先停止可能存在的定时器
                // Removing before posting ensures that only one runnable is pending.
                autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY)
            }
        }
    }

    /**
     * 开始自动轮播，参数为总页数
     * @param pages 总页数
     */
    fun startAutoScroll(pages: Int) {
        totalPages = pages
        isScrollForward = true  // 重置滑动方向
        // Syncing lastPosition makes the next drag's direction compare against the current page.
        lastPosition = viewPager.currentItem
        // Removing first keeps repeated calls from stacking several runnables.
        stopAutoScroll()
        if (autoScrollEnabled && pages > 1) {
            autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY)
        }
    }

    /**
     * 停止自动轮播
     */
    fun stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
    }

    override fun onDetachedFromWindow() {
        // Detaching cancels the timer, and re-attaching does not restart it, so startAutoScroll
        // must be called again.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    /**
     * 设置适配器
     */
    fun setViewPagerAdapter(adapter: RecyclerView.Adapter<*>) {
        // Setting the adapter does not change totalPages; startAutoScroll must be given the page
        // count separately.
        viewPager.adapter = adapter
    }

    /**
     * 设置当前显示的页面
     */
    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // This is not a user drag, so it does not change the auto-scroll direction.
        viewPager.setCurrentItem(item, smoothScroll)
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    fun setScrollChangeListener(listener: (Int, Float, Int) -> Unit) {
        scrollChangeListener = listener
    }

    /**
     * Only one listener is kept. It is called on every selection, including selections made by
     * auto-scroll.
     */
    fun setPageChangeListener(listener: (Int) -> Unit) {
        pageChangeListener = listener
    }

}
