/*
 * Two-page horizontal pager for the app drawer, with the hidden apps page at index 0 and the
 * all-apps list at index 1. Page changes come from swipes or from showAllAppsPage and
 * showHiddenPage, and end in a posted setHiddenPageVisible call that shows or hides the launcher's
 * hiddenPage content. triggerUnlock records that the hidden page was shown while the private space
 * was locked. determineScrollingStart filters horizontal drags, so list, tab, search and steep
 * gestures stay with the drawer instead of paging. Broadcasts and private-profile user events are
 * registered on attach and released on detach; they send the pager back to all apps when unlocking
 * is cancelled or the profile is removed or becomes unavailable.
 */
package com.taltato.launcher

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.UserHandle
import android.util.AttributeSet
import android.util.FloatProperty
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.binder.Logger
import com.android.launcher3.Insettable
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.PagedView
import com.android.launcher3.R
import com.android.launcher3.pageindicators.PageIndicator
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.Executors
import com.android.launcher3.util.SafeCloseable
import com.android.launcher3.util.SimpleBroadcastReceiver
import com.android.launcher3.views.ActivityContext
import com.android.quickstep.orientation.RecentsPagedOrientationHandler
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import com.taltato.launcher.privatespace.PrivateSpaceController
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sqrt

class NTHiddenAppsPagedView<T> : PagedView<T>, Insettable where T : View, T : PageIndicator {
    private val launcher: NTLauncher
    private var insets: Rect
    private var backgroundPaint: Paint
    /**
     * Destination page for which onScrollOverPageChanged already ran in the current transition, or
     * -1. onPageEndTransition checks it so the hidden page is not shown or hidden twice.
     */
    private var scrollOverPageHandled = -1
    private val appController by lazy { PrivateSpaceController.getInstance(context) }
    /**
     * Set when the hidden page is shown while appController's launchHelper reports locked, and
     * cleared when it is hidden. While it is set, showHiddenPageFromUnLock acts and a
     * profile-unavailable event does not force the all-apps page.
     */
    private var triggerUnlock = false
    private var userEventListener: SafeCloseable? = null
    /**
     * Listens for the two cancel actions registered in onAttachedToWindow, runs on the main
     * executor, and animates back to all apps only if the hidden page is currently showing.
     */
    private val cancelUnlockReceiver = SimpleBroadcastReceiver(
        context,
        Executors.MAIN_EXECUTOR
    ) {
        Logger.warn("NTPagedView", "user cancel unlock private space!")
        if (isInHiddenPage()) {
            showAllAppsPage(true)
        }
    }

    /**
     * Leaves the drag state untouched when the finger lands in the active list on the all-apps
     * page's work tab while an edge glow is still animating. Every other touch-down goes to the
     * base logic.
     */
    override fun updateIsBeingDraggedOnTouchDown(ev: MotionEvent?) {
        var isShowingInitialEdgeEffectAnimation: Boolean = !(mEdgeGlowLeft.isFinished && mEdgeGlowRight.isFinished)
        val contentView = (launcher.appsView as NTLauncherAllAppsContainerView)
        if(pointInView(launcher.appsView.activeRecyclerView, downMotionX, downMotionY)
            && isShowingInitialEdgeEffectAnimation && currentPage == PAGE_ALL_APPS && contentView.isWorkTab()){
            return;
        }
        super.updateIsBeingDraggedOnTouchDown(ev)
    }

    private var backgroundRadius: Int = 0
    private var alphaTmp: Float = 0f
    constructor(context: Context) : this(context, null){

    }

    /**
     * The hosting launcher is looked up from the context, so that context must resolve to an
     * NTLauncher. alphaTmp starts from the inflated alpha, and the orientation handler is fixed to
     * portrait.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        launcher = ActivityContext.lookupContext(context)
        insets = Rect()
        backgroundPaint = Paint()
        backgroundPaint.setColor(context.getColor(android.R.color.holo_red_dark));
        backgroundRadius =  this.getResources().getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
        alphaTmp = getAlpha()
        setOrientationHandler(RecentsPagedOrientationHandler.PORTRAIT)
    }

    /**
     * Margin params are produced for inflated, default and converted params alike, so children can
     * carry margins.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    /**
     * Only private-profile events reach here. A removed profile always leaves the hidden page if
     * it is showing. An unavailable profile forces all apps unless an unlock is pending or the
     * pager is already heading to all apps.
     */
    private fun handleProfileChange(action: String) {
        if (action == UserCache.ACTION_PROFILE_REMOVED) {
            if (isInHiddenPage()) {
                showAllAppsPage()
            }
        } else if (action == Intent.ACTION_PROFILE_UNAVAILABLE) {
            if (!triggerUnlock && destinationPage != PAGE_ALL_APPS) {
                showAllAppsPage()
            }
        }
    }

    private val isPrivateAppAccessible: Boolean get() = appController.isEnabled()

    /**
     * Hit test of the touch-down point against the view's global visible rect; a null view never
     * matches.
     */
    private fun pointInView(view: View?, x: Float, y: Float): Boolean {
        if (view == null) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(x.toInt(), y.toInt())
    }

    override fun isNeedDealMouseScrollEvent(): Boolean {
        return false
    }
    /**
     * Runs posted after page changes and does nothing when the launcher has no hiddenPage. Showing
     * resets the drawer search query first and flags triggerUnlock if the private space is locked.
     * Hiding always clears the flag.
     */
    private fun setHiddenPageVisible(visible: Boolean, animated: Boolean = false) {
        Logger.debug("NTPagedView","setHiddenPageVisible visible:$visible")
        val hiddenPage = launcher.hiddenPage ?: return
        if (visible) {
            launcher.searchViewModel.resetQuery()
            if (appController.launchHelper.isLocked) {
                triggerUnlock = true
            }
            hiddenPage.showContent(animated)
        } else {
            triggerUnlock = false
            hiddenPage.hideContent()
        }
    }

    override fun isSignificantMove(absDelta: Float, pageDelta: Int): Boolean {
        return false
    }

    fun getInsets(): Rect {
        return insets
    }

    /**
     * Returns the alpha last passed to setAlpha. setContentAlpha changes the drawn alpha without
     * updating it, so after a CONTENT_ALPHA animation this still holds the earlier value.
     */
    fun getContentAlpha(): Float {
        return alphaTmp
    }

    fun setContentAlpha(alpha: Float) {
        super.setAlpha(alpha)
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        alphaTmp = alpha
    }

    /**
     * Stores the rect for getInsets and passes it on to every Insettable child.
     */
    override fun setInsets(insets: Rect) {
        this.insets = insets
        InsettableFrameLayout.dispatchInsets(this, insets)
    }

    fun setShowHiddenPageFromSettingsApp(show: Boolean) {
        launcher.hiddenPage?.showFromSettingsApp = show
    }

    /**
     * Snaps to page 1, animating only when asked and when system animators are enabled. Unless
     * fromRestore is set, hiding the hidden content is posted so it runs after the snap. Example:
     * reset(NORMAL) uses the defaults, so it snaps immediately and then hides the content.
     */
    fun showAllAppsPage(animated: Boolean = false, fromRestore : Boolean = false) {
        Logger.debug("NTPagedView","showAllAppsPage animate:$animated fromRestore:$fromRestore")
        if (animated && ValueAnimator.areAnimatorsEnabled()) {
            snapToPage(PAGE_ALL_APPS, SNAP_ANIM_DURATION)
        } else {
            snapToPageImmediately(PAGE_ALL_APPS)
        }
        if(!fromRestore){
            post{
                setHiddenPageVisible(false, fromRestore)
            }
        }
    }

    /**
     * Only the immediate path posts setHiddenPageVisible(true) here. After an animated snap, the
     * content is shown by onScrollOverPageChanged once the destination is PAGE_HIDDEN_APPS.
     */
    fun showHiddenPage(animated: Boolean = true, fromRestore : Boolean = false) {
        Logger.debug("NTPagedView","showHiddenPage animate:$animated fromRestore:$fromRestore")
        if (animated && ValueAnimator.areAnimatorsEnabled()) {
            snapToPage(PAGE_HIDDEN_APPS, SNAP_ANIM_DURATION)
        } else {
            snapToPageImmediately(PAGE_HIDDEN_APPS)
            post{
                setHiddenPageVisible(true, fromRestore)
            }
        }
    }

    /**
     * With checkTrigger true it acts only if triggerUnlock was set by showing the locked hidden
     * page. With false it jumps to page 0 and shows the unlocked content unconditionally.
     */
    fun showHiddenPageFromUnLock(checkTrigger : Boolean = true) {
        Logger.debug("NTPagedView","showHiddenPageFromUnLock trigger:$triggerUnlock check:$checkTrigger")
        if(!checkTrigger || triggerUnlock){
            snapToPageImmediately(PAGE_HIDDEN_APPS)
            launcher.hiddenPage?.showContentFromUnlock()
        }
    }

    /**
     * Paging touches are refused outside the ALL_APPS launcher state, so the pager does not page
     * there.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if(!launcher.isInState(LauncherState.ALL_APPS)){
            return false
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Same gate as onTouchEvent, so outside ALL_APPS no touch stream is taken from the children.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if(!launcher.isInState(LauncherState.ALL_APPS)){
            return false
        }
        return super.onInterceptTouchEvent(event)
    }
    /**
     * Decides whether a horizontal move starts paging, and a zero horizontal delta does nothing.
     * These checks, in order, each end it without a scroll: private space disabled on the all-apps
     * page, a list drag toward a tab edge, a touch on the search box or tabs, an active search,
     * and an open drawer search.
     */
    override fun determineScrollingStart(ev: MotionEvent) {
        val deltaX = ev.x - downMotionX
        val absDeltaX = abs(ev.x - downMotionX)
        val absDeltaY = abs(ev.y - downMotionY)

        if (absDeltaX != 0f) {
            if(currentPage == PAGE_ALL_APPS && !isPrivateAppAccessible){
                Logger.warn("NTPagedView", "Not support Private space or hidden")
                return
            }

            // Angle of the move from horizontal, in radians. For example, dx 100 and dy 100 give
            // atan(1) ≈ 0.785.
            val touchSlope = atan(absDeltaY / absDeltaX)
            if (absDeltaX > mTouchSlop || absDeltaY > mTouchSlop) {
                cancelCurrentPageLongPress()
            }

            val contentView = (launcher.appsView as NTLauncherAllAppsContainerView)
            val insideRecycler = pointInView(launcher.appsView.activeRecyclerView, downMotionX, downMotionY)
            val insideHeader = pointInView(contentView.getHeader(), downMotionX, downMotionY)
            // Applies to drags that start inside the list but not its header on page 1. In
            // left-to-right layouts, a rightward drag on the work tab or a leftward drag on the
            // main tab is left to the list, and RTL mirrors the signs.
            val skipDueToEdge = if(mIsRtl){
                (deltaX < 0 && currentPage == PAGE_ALL_APPS && contentView.isWorkTab()) ||
                (deltaX > 0 && currentPage == PAGE_ALL_APPS && contentView.isMainTab())
            }else{
                (deltaX > 0 && currentPage == PAGE_ALL_APPS && contentView.isWorkTab()) ||
                (deltaX < 0 && currentPage == PAGE_ALL_APPS && contentView.isMainTab())
            }
            if (insideRecycler && !insideHeader && skipDueToEdge) {
                return
            }

            val searchContainer = findViewById<View>(R.id.search_container_all_apps)
            val tabs: ViewGroup =
                launcher.appsView.getFloatingHeaderView().requireViewById(R.id.tabs)
            val insideSearchContainer2 = pointInView(searchContainer, downMotionX, downMotionY)
            val insideTabsContainer = pointInView(tabs, downMotionX, downMotionY)
            val searchInProgress = launcher.appsView.isSearching
            if (insideSearchContainer2 || insideTabsContainer || searchInProgress) {
                return
            }

            val search = (launcher as NTLauncher).drawerSearchController
            if(search != null && search.isSearchOpen()){
                return
            }

            // The keyboard is hidden before the angle checks, so it closes even when the move
            // turns out too steep to page.
            launcher.hideKeyboard()
            // Moves steeper than MAX_SWIPE_ANGLE never page, and shallower moves than the damping
            // angle use the base slop. In between, the slop multiplier grows with the square root
            // of the excess: 0.785 gives dTheta (0.785 − 0.524) / 0.524 ≈ 0.5, sqrt ≈ 0.707, so
            // touchSlopForStart ≈ 1 + 0.707 × 4 ≈ 3.83.
            if (touchSlope > MAX_SWIPE_ANGLE) {
                return
            } else if (touchSlope > (START_DAMPING_TOUCH_SLOP_ANGLE)) {
                val dTheta = (touchSlope - START_DAMPING_TOUCH_SLOP_ANGLE) /
                        (START_DAMPING_TOUCH_SLOP_ANGLE)
                val extraDampingFactor = sqrt(dTheta.toDouble()).toFloat()
                val touchSlopForStart = 1 + extraDampingFactor * TOUCH_SLOP_DAMPING_FACTOR
                super.determineScrollingStart(ev, touchSlopForStart)
                return
            }
            super.determineScrollingStart(ev)
        }
    }

    /**
     * Both registrations are undone in onDetachedFromWindow. The user listener ignores events for
     * non-private users and null actions.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cancelUnlockReceiver.register(
            "com.android.settings.ACTION_CONFIRM_PRIVATE_PASSWORD_CANCELED",
            "nothing.intent.action.CANCEL_SET_LOCKSCREEN"
        )
        val cache: UserCache = UserCache.INSTANCE.get(context.applicationContext)
        userEventListener = cache.addUserEventListener { handle: UserHandle, action: String? ->
            Logger.info("NTPagedView", "onUsersChanged $handle $action trigger:$triggerUnlock")
            if (cache.isPrivateUser(handle) && action != null) {
                handleProfileChange(action)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelUnlockReceiver.unregisterReceiverSafely()
        if (userEventListener != null) {
            userEventListener!!.close()
        }
    }

    override fun onPageBeginTransition() {
        super.onPageBeginTransition()
        scrollOverPageHandled = -1
    }

    /**
     * If the transition settles without onScrollOverPageChanged having run for its destination, it
     * runs here so the hidden content matches the page. The hidden page's feedback is reset after
     * every transition.
     */
    override fun onPageEndTransition() {
        super.onPageEndTransition()
        if (scrollOverPageHandled != destinationPage && currentPage != destinationPage) {
            onScrollOverPageChanged()
        }
        launcher.hiddenPage?.resetFeedback()
    }

    /**
     * While the view is not shown, the page index is set directly and false is returned instead of
     * snapping, so a hidden pager can still be positioned.
     */
    public override fun snapToPageImmediately(whichPage: Int): Boolean {
        if (!isShown) {
            setCurrentPage(whichPage)
            return false
        }
        return super.snapToPageImmediately(whichPage)
    }
    /**
     * Leaving page 0 for page 1 goes through showAllAppsPage(true) so the hidden content is
     * hidden; the snap target is already the current page.
     */
    override fun notifyPageSwitchListener(prevPage: Int) {
        Logger.info("NTPagedView", "on notifyPageSwitchListener, prevPage is $prevPage, mCurrentPage is $mCurrentPage")
        if (prevPage == PAGE_HIDDEN_APPS && mCurrentPage == PAGE_ALL_APPS) {
            showAllAppsPage(true)
        }
        super.notifyPageSwitchListener(prevPage)
    }

    /**
     * Records the destination for onPageEndTransition and posts the show or hide. The destination
     * is read when the posted block runs, not when it is posted.
     */
    override fun onScrollOverPageChanged() {
        super.onScrollOverPageChanged()
        Logger.debug("NTPagedView","onScrollOverPageChanged $destinationPage")
        scrollOverPageHandled = destinationPage
        post{
            when (destinationPage) {
                PAGE_HIDDEN_APPS -> {
                    setHiddenPageVisible(true)
                }
                PAGE_ALL_APPS -> {
                    setHiddenPageVisible(false)
                }
            }
        }
    }

    /**
     * Reports how much of the hidden page is revealed. In left-to-right layouts the offset counts
     * back from width + pageSpacing: width 1000, pageSpacing 40 and scroll 540 give offset 500 of
     * 1040. In RTL the raw scroll is used against width alone. The visible-area callback fires
     * only on PAGE_ALL_APPS, while the rounded rect updates on every scroll.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val scroll = mOrientationHandler.getPrimaryScroll(this)
        val width = mOrientationHandler.getPrimaryValue(getWidth(), getHeight())
        val offset = if(mIsRtl) scroll else (width + pageSpacing) - scroll
        val offset2 = if(mIsRtl) scroll - pageSpacing else scroll
        if (currentPage == PAGE_ALL_APPS) {
            launcher.hiddenPage?.onVisibleAreaChanged(offset, if (mIsRtl) width else width + pageSpacing)
        }

        launcher.hiddenPage?.updateRoundRectForVisibleArea(offset2)
    }

    /**
     * On the all-apps page, velocity alone never triggers a page fling.
     */
    override fun shouldFlingForVelocity(velocityX: Int): Boolean {
        return if (isInAllAppsPage()) false else super.shouldFlingForVelocity(velocityX)
    }

    /**
     * A GONE pager counts as being on all apps whatever its page. The hidden page counts only
     * while the pager is VISIBLE.
     */
    fun isInAllAppsPage(): Boolean {
        return visibility == GONE || mCurrentPage == PAGE_ALL_APPS
    }

    fun isInHiddenPage(): Boolean {
        return visibility == VISIBLE && mCurrentPage == PAGE_HIDDEN_APPS
    }

    fun onStateSetEnd(state: LauncherState?) {
        Logger.info("NTPagedView", "onStateSetEnd state:$state")
        reset(state)
    }
    /**
     * NORMAL always returns to all apps without animation. OVERVIEW first asks the controller to
     * bind the launcher and falls back to all apps if that fails. Other states leave the page
     * unchanged.
     */
    fun reset(state: LauncherState?) {
        Logger.info("NTPagedView", "reset state:$state")
        if (state == LauncherState.NORMAL) {
            showAllAppsPage()
        } else if (state == LauncherState.OVERVIEW) {
            val result = appController.bindLauncher(launcher)
            if(!result) showAllAppsPage(animated = false, fromRestore = false)
        }
    }

    /**
     * Answers only while no scroll or page transition is running, delegating to the current page's
     * view. It returns false otherwise or when the hidden page is missing.
     */
    fun shouldContainerScroll(ev: MotionEvent): Boolean {
        if (mScroller.isFinished && !isPageInTransition) {
            if (currentPage == PAGE_HIDDEN_APPS) {
                return launcher.hiddenPage?.shouldContainerScroll(ev) ?: false
            } else if (currentPage == PAGE_ALL_APPS) {
                return launcher.appsView.shouldContainerScroll(ev)
            }
        }
        return false
    }

    companion object {
        private const val TAG = "NTPagedView"
        /**
         * Animates through setContentAlpha, so getContentAlpha keeps its value, while get reads
         * the view's current alpha.
         */
        val CONTENT_ALPHA = object : FloatProperty<NTHiddenAppsPagedView<*>>("contentAlpha") {
            override fun setValue(hiddenAppsPagedView: NTHiddenAppsPagedView<*>, value: Float) {
                hiddenAppsPagedView.setContentAlpha(value)
            }

            override fun get(`object`: NTHiddenAppsPagedView<*>): Float {
                return `object`.alpha
            }
        }

        const val SNAP_ANIM_DURATION = 325
        /**
         * Page indices: the hidden page is the first child and all apps the second.
         */
        const val PAGE_HIDDEN_APPS = 0
        const val PAGE_ALL_APPS = 1

        const val TOUCH_SLOP_DAMPING_FACTOR = 4f

        /**
         * The angle away from the horizontal beyond which the touch slop is increased.
         */
        const val START_DAMPING_TOUCH_SLOP_ANGLE = 0.5235988f

        /**
         * The maximum angle away from the horizontal before we disallow the scroll.
         */
        const val MAX_SWIPE_ANGLE = 1.0471976f
    }
}
