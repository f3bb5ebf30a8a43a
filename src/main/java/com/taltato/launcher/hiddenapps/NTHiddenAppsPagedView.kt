/*
 * Hosts two horizontally paged screens, page 0 for hidden apps and page 1 for the all-apps list,
 * and relays page selection, scroll position and transition ends to the launcher's hidden-apps
 * view. Touches are handled only in the ALL_APPS state, and a move becomes a page drag only after
 * checks on the apps list, search box, tabs, active search and drag angle pass. Each page change
 * is reported once per transition, either from onScrollOverPageChanged or from
 * onPageEndTransition, with lastScrollPage telling them apart.
 */
package com.taltato.launcher.hiddenapps

import logging.LogHelper
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.FloatProperty
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.Insettable
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.PagedView
import com.android.launcher3.R
import com.android.launcher3.config.FeatureFlags
import com.android.launcher3.pageindicators.PageIndicator
import com.android.launcher3.views.ActivityContext
import com.android.quickstep.orientation.RecentsPagedOrientationHandler
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sqrt

class NTHiddenAppsPagedView<T>(
    context: Context,
    attrs: AttributeSet?,
) : PagedView<T>(
    context, attrs
), Insettable where T : View?, T : PageIndicator? {

    companion object {
        /**
         * Animating this property changes the view alpha through setContentAlpha without updating
         * the stored contentAlpha, and reading it returns the current view alpha.
         */
        val contentAlphaProperty: FloatProperty<NTHiddenAppsPagedView<*>> =
            object : FloatProperty<NTHiddenAppsPagedView<*>>("contentAlpha") {
                override fun setValue(
                    appsView: NTHiddenAppsPagedView<*>,
                    v: Float,
                ) {
                    appsView.setContentAlpha(v)
                }

                override fun get(appsView: NTHiddenAppsPagedView<*>): Float {
                    return appsView.alpha
                }
            }
    }

    private val launcher: Launcher

    private var insets: Rect = Rect()
    private val paint: Paint
    /**
     * Destination page last reported by onScrollOverPageChanged during the current transition; -1
     * means none yet.
     */
    private var lastScrollPage = -1
    private var backgroundRadius: Int
    /**
     * Last alpha passed to setAlpha; setContentAlpha leaves it unchanged.
     */
    private var contentAlpha: Float

    init {
        launcher = ActivityContext.lookupContext<Launcher>(context)
        paint = Paint()
        paint.color = context.getColor(android.R.color.holo_red_dark)
        backgroundRadius = resources.getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
        contentAlpha = alpha
        // With the portrait handler the primary axis is horizontal, which onScrollChanged relies
        // on for its width and scroll values.
        setOrientationHandler(RecentsPagedOrientationHandler.PORTRAIT)
    }

    /**
     * Children get MarginLayoutParams so margins from XML or code are kept.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        return MarginLayoutParams(getContext(), attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return MarginLayoutParams(lp)
    }

    fun getContentAlpha(): Float {
        return contentAlpha
    }

    fun getInsets(): Rect {
        return insets
    }

    protected override fun isNeedDealMouseScrollEvent(): Boolean {
        return false
    }

    /**
     * Compares against the view's visible area in global coordinates, truncating the touch point
     * to whole pixels.
     */
    private fun isPointInsideView(view: View, x: Float, y: Float): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect) // Use global rect to account for parent offsets
        return rect.contains(x.toInt(), y.toInt())
    }

    /**
     * Long-press is cancelled once either axis passes touch slop; then the move is left alone if
     * it starts in the apps list and that list claims the swipe, starts in the search box or tabs,
     * or a search is active; otherwise the keyboard is hidden and the angle from horizontal picks
     * the slop multiplier.
     */
    override fun determineScrollingStart(ev: MotionEvent) {
        val dx: Float = ev.getX() - downMotionX
        val absDx: Float = abs(ev.getX() - downMotionX)
        val absDy: Float = abs(ev.getY() - downMotionY)

        // A purely vertical move never starts a page scroll, and the division below never sees a
        // zero divisor.
        if (absDx == 0f) return // Avoid division by zero.

        // Angle from horizontal in radians, 0 to π/2; for example dx 100 and dy 100 give π/4, or
        // 45°.
        val angle: Float = atan(absDy / absDx)

        LogHelper.d("NTHiddenAppsPagedView", "determineScrollingStart absDeltaX=" + absDx)
        if (absDx > mTouchSlop || absDy > mTouchSlop) {
            cancelCurrentPageLongPress()
        }

        val allAppsView = launcher.appsView as NTLauncherAllAppsContainerView
        val appsRecylerView = launcher.appsView.activeRecyclerView!!
        // Applies only on page 1: in left-to-right layouts a rightward move (dx > 0) is a swipe to
        // the previous page and a leftward one to the next; RTL swaps them.
        if (isPointInsideView(appsRecylerView, downMotionX.toFloat(), downMotionY.toFloat())) {
            // The apps list may keep the gesture instead of the pages
            if (!mIsRtl) {
                if (dx > 0 && currentPage == 1 && allAppsView.interceptsSwipeToPreviousPage()) {
                    return
                } else if (dx < 0 && currentPage == 1 && allAppsView.interceptsSwipeToNextPage()) {
                    return
                }
            } else {
                if (dx < 0 && currentPage == 1 && allAppsView.interceptsSwipeToPreviousPage()) {
                    return
                } else if (dx > 0 && currentPage == 1 && allAppsView.interceptsSwipeToNextPage()) {
                    return
                }
            }
        }

        // Both views must exist or the !! operator throws; a touch starting on either never
        // scrolls pages.
        val searchOutsidePage = findViewById<ViewGroup>(R.id.search_container_all_apps)!!
        val tabOutsidePage = launcher.appsView.floatingHeaderView
            .findViewById<ViewGroup>(R.id.tabs)!!
        if (isPointInsideView(searchOutsidePage, downMotionX.toFloat(), downMotionY.toFloat())) {
            return
        } else if (isPointInsideView(tabOutsidePage, downMotionX.toFloat(), downMotionY.toFloat())) {
            return
        }

        if (launcher.appsView.isSearching()) {
            return
        }

        // Hidden even when the angle check below then rejects the move.
        launcher.hideKeyboard()

        //角度大于60度，不滑动
        if (angle > (Math.PI / 3).toFloat()) {
            return
        }

        // Calculate multiplier based on deviation from horizontal axis
        // Between 30° and 60° the touch slop grows with the angle
        val multiplier: Float
        // Example at 45°: (π/4 − π/6)/(π/6) = 0.5, whose square root is 0.707, so the multiplier
        // is 1 + 4 × 0.707 ≈ 3.83; it reaches 5 at 60° and stays near 1 just above 30°.
        if (angle > (Math.PI / 6).toFloat()) {
            multiplier = 1 + 4 * sqrt((angle - (Math.PI / 6).toFloat()) / (Math.PI / 6).toFloat())
            super.determineScrollingStart(ev, multiplier)
        } else {
            super.determineScrollingStart(ev)
        }
    }

    /**
     * Reports no move as significant, whatever the delta and slope.
     */
    protected override fun isSignificantMove(absDelta: Float, slope: Int): Boolean {
        return false
    }

    /**
     * Also true when the view is GONE under ALL_APPS_GONE_VISIBILITY; it uses the destination
     * page, so it turns true as soon as a snap toward page 1 starts.
     */
    val isAppsPageActive: Boolean
        /**
         * Returns `true` if the currently displayed page is the AllApps page.
         */
        get() = (FeatureFlags.ALL_APPS_GONE_VISIBILITY.get() && visibility == View.GONE)
                || getDestinationPage() == 1

     protected override fun shouldFlingForVelocity(velocityX: Int): Boolean {
        if (isAppsPageActive) {
            // Disable flinging on the AllApps screen.
            return false
        }
        return super.shouldFlingForVelocity(velocityX)
    }

    /**
     * Uses the destination page, so it is true during a transition toward page 0, and false
     * whenever the view is not VISIBLE.
     */
    val isHiddenAppsPageActive: Boolean
        get() = visibility == VISIBLE && destinationPage == 0

    fun onStateChanged(finalState: LauncherState) {
        // Returning to home or overview resets to page 1, so the next entry into all apps starts
        // there.
        if (finalState == LauncherState.NORMAL || finalState == LauncherState.OVERVIEW) {
            snapToPageImmediately(1)
            launcher.getNullableHiddenAppsView()?.onAppsPageSelected()
        }
    }

    /**
     * Asks a page's content only when no scroll or page transition is running; page 0 defers to
     * the hidden-apps view (false if absent), page 1 to the all-apps view, any other page gets
     * false.
     */
    fun shouldScrollContainer(event: MotionEvent): Boolean {
        val isScrollerFinished = mScroller.isFinished()

        if (isScrollerFinished && !isPageInTransition()) {
            if (currentPage == 0) {
                val hiddenView = launcher.getHiddenAppsView()
                return hiddenView?.shouldContainerScroll(event) ?: false
            } else if (currentPage == 1) {
                val mAllApps = launcher.getAppsView()
                return mAllApps.shouldContainerScroll(event)
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Outside ALL_APPS the view neither intercepts nor consumes touches, leaving them to other
        // handlers.
        if (!launcher.isInState(LauncherState.ALL_APPS)) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    protected override fun onPageBeginTransition() {
        super.onPageBeginTransition()
        // Cleared so onPageEndTransition can tell whether this transition already reported its
        // page.
        lastScrollPage = -1
        LogHelper.d("NTHiddenAppsPagedView", "onPageBeginTransition")
    }

    protected override fun onPageEndTransition() {
        super.onPageEndTransition()
        LogHelper.d("NTHiddenAppsPagedView", "onPageEndTransition")
        // Report the page change if no scroll event has reported it yet
        if (lastScrollPage != getDestinationPage() && currentPage != getDestinationPage()) {
            onScrollOverPageChanged()
        }
        val hiddenView = launcher.getHiddenAppsView()
        hiddenView?.onPageTransitionEnd()
    }

    protected override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // rightEdge is the distance of the apps page's edge: LTR uses width plus pageSpacing minus
        // scroll, so width 1080, spacing 40 and scrollX 1120 give 0 while scrollX 560 gives 560;
        // RTL uses scrollX directly, without spacing.
        val scrollX: Int = mOrientationHandler.getPrimaryScroll(this)
        var layoutWidth: Int = mOrientationHandler.getPrimaryValue(getWidth(), getHeight())
        val rightEdge: Int
        if (mIsRtl) {
            rightEdge = scrollX
        } else {
            layoutWidth += pageSpacing
            rightEdge = layoutWidth - scrollX
        }

        // Only while page 1 is current does the hidden-apps view receive the edge position.
        if (this.currentPage == 1) {
            val hiddenView = launcher.getHiddenAppsView()
            hiddenView?.onAppsPageScrolled(rightEdge, layoutWidth)
        }
        // RTL subtracts pageSpacing from the scroll before passing it on; LTR passes it unchanged.
        if (mIsRtl) {
            val hiddenView = launcher.getHiddenAppsView()
            hiddenView?.updateScroll(scrollX - pageSpacing)
        } else {
            val hiddenView = launcher.getHiddenAppsView()
            hiddenView?.updateScroll(scrollX)
        }
    }

    protected override fun onScrollOverPageChanged() {
        super.onScrollOverPageChanged()
        // Recorded so onPageEndTransition does not report the same page again.
        lastScrollPage = getDestinationPage()
        LogHelper.d(
            "NTHiddenAppsPagedView",
            "onScrollOverPageChanged destinationPage=" + getDestinationPage()
        )
        if (getDestinationPage() == 0) {
            val hiddenView = launcher.getHiddenAppsView()
            hiddenView?.onHiddenAppsPageSelected()
        } else if (getDestinationPage() == 1) {
            val hiddenView = launcher.getHiddenAppsView()
            hiddenView?.onAppsPageSelected()
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Same ALL_APPS gate as onInterceptTouchEvent.
        if (!launcher.isInState(LauncherState.ALL_APPS)) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Jumps without animation and notifies the hidden-apps view, if present, that page 1 is
     * selected.
     */
    fun snapToAppsPage() {
        snapToPageImmediately(1)
        launcher.getNullableHiddenAppsView()?.onAppsPageSelected()
    }

    /**
     * Jumps without animation and notifies the hidden-apps view, if present, that page 0 is
     * selected.
     */
    fun snapToHiddenAppsPage() {
        snapToPageImmediately(0)
        launcher.getHiddenAppsView()?.onHiddenAppsPageSelected()
    }

    /**
     * Explicit alpha sets are remembered in contentAlpha; setContentAlpha bypasses this.
     */
    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        contentAlpha = alpha
    }

    fun setContentAlpha(alpha: Float) {
        super.setAlpha(alpha)
    }

    /**
     * Insets are stored for getInsets and passed on to Insettable children.
     */
    override fun setInsets(insets: Rect) {
        this.insets = insets
        InsettableFrameLayout.dispatchInsets(this, insets)
    }

    /**
     * An edge glow still animating marks a drag in progress; if the touch lands in the apps list
     * on page 1 and that list claims swipes to the previous page, the base logic is skipped, in
     * both LTR and RTL.
     */
    protected override fun updateIsBeingDraggedOnTouchDown(ev: MotionEvent?) {
        val start: Boolean = !mEdgeGlowLeft.isFinished() || !mEdgeGlowRight.isFinished()

        val allAppsView = launcher.appsView as NTLauncherAllAppsContainerView
        val appsRecylerView = launcher.appsView.activeRecyclerView!!
        if (isPointInsideView(appsRecylerView, downMotionX.toFloat(), downMotionY.toFloat())) {
            if (!mIsRtl) {
                if (start && currentPage == 1 && allAppsView.interceptsSwipeToPreviousPage()) {
                    return
                }
            } else {
                if (start && currentPage == 1 && allAppsView.interceptsSwipeToPreviousPage()) {
                    return
                }
            }
        }
        super.updateIsBeingDraggedOnTouchDown(ev)
    }
}
