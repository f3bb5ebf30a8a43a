/*
 * Hosts the search page as a slide-in sheet over the launcher, with Compose content inside and
 * open and close driven by the base slide-in animation. The companion pre-inflates app icon views
 * into the launcher's view cache off the main thread, and inflateSearchView creates, attaches and
 * opens the sheet. Opening either runs a default animation that ends in a one-shot setup action,
 * or waits for a swipe to drive progress through beginSimulatedDrag, updateOpenProgress and
 * onDragRelease. Each animation frame pushes progress into the search view model, and closing
 * restores the apps view and moves the launcher state home. Several flags (closing, dragging, drag
 * dismissed, interruptible, home style) are shared across these paths.
 */
package com.taltato.launcher.search.ui

import searchui.LocalViewTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.UserHandle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.android.launcher3.ExtendedEditText
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.anim.AnimatedFloat
import com.android.launcher3.anim.AnimatorPlaybackController
import com.android.launcher3.anim.PendingAnimation
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.states.StateAnimationConfig
import com.android.launcher3.uioverrides.QuickstepLauncher
import com.android.launcher3.util.CancellableTask
import com.android.launcher3.util.Executors
import com.android.launcher3.util.Themes
import com.android.launcher3.views.AbstractSlideInView
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.FloatingIconView
import com.android.quickstep.util.ScalingWorkspaceRevealAnim
import com.android.searchlauncher.SearchLauncher
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import app.search2.DrawerSearchUI
import intents.launchIntent
import keyboard.showKeyboard
import layout.searchPageHeightRatio
import logging.SearchLog
import navigation.NavigationHelper
import searchguide.SearchGuideHelper
import searchpage.SearchPage
import searchtheme.SearchTheme
import theme.SearchColors
import java.lang.ref.WeakReference
import java.util.function.Consumer
import java.util.function.Supplier

class SearchMainView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AbstractSlideInView<NTLauncher>(context, attrs, defStyleAttr), Insettable {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object Preloader {

        private const val CACHE_SIZE: Int = 8

        private val SEARCH_LAYOUT_RES: Int = R.layout.search_main_view

        private val APPS_ICON_LAYOUT_RES: Int = R.layout.all_apps_icon

        private var preloadTask: CancellableTask<List<View>>? = null

        // Does nothing unless the context is a SearchLauncher. It sets the icon cache size, then
        // inflates up to CACHE_SIZE icons on the preinflation executor with a themed copy of the
        // apps view context. The finished list goes back through the main executor into
        // recycleViews so the cache holds them. Calling this again cancels any earlier preload
        // first.
        fun prepareCache(activityContext: ActivityContext) {
            if (activityContext !is SearchLauncher) {
                return
            }
            val launcher = activityContext
            launcher.getViewCache().setCacheSize(APPS_ICON_LAYOUT_RES, CACHE_SIZE)

            val currentContext = launcher.getAppsView().getContext()
            val context = currentContext.createConfigurationContext(
                currentContext.getResources().getConfiguration()
            )
            val themeRes = Themes.getActivityThemeRes(currentContext)

            val contextDelegate = ActivityContext.ActivityContextDelegate(
                context, themeRes, activityContext
            )

            if (preloadTask != null) {
                preloadTask!!.cancel()
            }
            // Declared before it is assigned so the supplier lambda can read its own task and
            // check cancellation. The lambda runs only after the submit below, when the variable
            // already holds the task.
            var task: CancellableTask<List<View>>? = null
            task = CancellableTask<List<View>>(
                Supplier {
                    this.createViews(
                        activityContext,
                        contextDelegate,
                        task
                    )
                },
                Executors.MAIN_EXECUTOR,
                Consumer { appViews ->
                    this.recycleViews(
                        activityContext,
                        appViews
                    )
                }
            )
            preloadTask = task
            Executors.VIEW_PREINFLATION_EXECUTOR.submit(preloadTask)
        }

        // Returns a partial list if the task is cancelled between inflations, for example 3 views
        // when cancelled after the third.
        private fun createViews(
            context: ActivityContext,
            activityContextDelegate: ActivityContext.ActivityContextDelegate,
            currentTask: CancellableTask<List<View>>?
        ): MutableList<View> {
            val appViews = mutableListOf<View>()
            for (i in 0 until CACHE_SIZE) {
                // Stop inflating once a newer preload has cancelled this one
                if (currentTask != null && currentTask.canceled) {
                    break
                }
                appViews.add(
                    (context as SearchLauncher).getViewCache().getView(
                        APPS_ICON_LAYOUT_RES,
                        activityContextDelegate, null
                    )
                )
            }
            return appViews
        }

        // The count is capped at CACHE_SIZE, so at most 8 views are returned to the cache.
        private fun recycleViews(context: ActivityContext, appViews: List<View>) {
            val count = Math.min(appViews.size, CACHE_SIZE)
            for (i in 0 until count) {
                (context as SearchLauncher).getViewCache()
                    .recycleView(APPS_ICON_LAYOUT_RES, appViews.get(i))
            }
        }

        // Inflated with the drag layer only for layout params and not attached there. Marking it
        // open before openSearch lets openSearch attach it through attachToContainer.
        fun inflateSearchView(launcher: ActivityContext): SearchMainView {
            val view = launcher.getLayoutInflater().inflate(
                SEARCH_LAYOUT_RES, launcher.getDragLayer(), false
            )
            val searchView = view as SearchMainView
            searchView.mIsOpen = true
            searchView.openSearch()
            return searchView
        }
    }

    /**
     * One-shot setup action created with each open animation. It is run and cleared by
     * runPendingEndAction, or run directly by finishEndAction on a non-animated finish.
     */
    private var pendingEndAction: Runnable? = null

    /**
     * Set by handleClose and never reset here, so isInteractive stays false once closing has
     * begun.
     */
    private var isClosing = false

    private var isDragging = false

    private var isDragDismissed = false

    /**
     * Read once at construction. After that it changes only through refreshHomeSearchStyle and
     * switchToHomeSearchAnimStyle.
     */
    private var isHomeSearchStyle = mActivityContext.searchViewModel.animState().isHomeSearchStyle()

    private val viewTracker = DrawerSearchUI.ViewTracker()

    /**
     * False only while the default open animation plays, so setAnimationToStateManager will not
     * give it to the state manager. It becomes true again when that animation ends or is
     * cancelled.
     */
    private var isAnimInterruptible = true

    /**
     * Returns the tracker's anchor view only if its tag is an ItemInfo for this package and user,
     * it is still attached, and it lies fully inside the sheet's inset bounds. Otherwise it
     * returns null.
     */
    fun findViewForApp(packageName: String, user: UserHandle): View? {
        val view = viewTracker.getAnchorView()
        if (view == null
            || !matchesItem(user, packageName, view)
            || !isViewVisible(view)
        ) {
            return null
        }
        return view
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val viewModel = mActivityContext.searchViewModel
        SearchLog.d("SearchMainView", "init -> supportExpandSearchBar = true")
        val composeView = this.requireViewById<ComposeView>(R.id.container)
        composeView.setContent {
            CompositionLocalProvider(
                LocalViewTracker provides viewTracker,
                LocalSupportExpandSearchBar provides true,
            ) {
                SearchTheme {
                    SearchPage(viewModel!!)
                }
            }
        }
        // The base class's content reference points at this whole view, not at a child.
        mContent = this
    }

    private fun openSearch() {
        mActivityContext.searchViewModel.animState().onOpen()
        // A swipe open hides the apps view and starts fully transparent, and the first progress
        // frame in applyAnimatedProgress brings alpha back to 1.
        if (mActivityContext.searchViewModel.animState().isOpenedBySwipe()) {
            SearchLog.d("SearchMainView", "open by [swiping up to start search]")
            (mActivityContext as Launcher).getAppsView().setVisibility(
                View.INVISIBLE
            )
            setAlpha(0.0f)
            attachToContainer()
        } else {
            attachToContainer()
            setTranslationShift(0.0f)
            // Blocks the state manager from taking over the default open animation until it ends
            // or is cancelled.
            isAnimInterruptible = false
            val controller: AnimatorPlaybackController = setUpDefaultOpenAnimation()
            pendingEndAction = createSetupRunnable()
            controller.setEndAction(
                Runnable {
                    runPendingEndAction()
                }
            )
            controller.getAnimationPlayer().addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        isAnimInterruptible = true
                        // After a cancel the animation becomes interruptible again and is offered
                        // back to the state manager.
                        setAnimationToStateManager()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        isAnimInterruptible = true
                    }
                }
            )

            controller.start()
        }
        // Posted so the accessibility announcement runs after attachment and layout.
        post(
            Runnable {
                this.announceAccessibility()
            }
        )
    }

    private fun runPendingEndAction() {
        if (pendingEndAction != null) {
            pendingEndAction!!.run()
            pendingEndAction = null
        }
    }

    private fun announceAccessibility() {
        this.announceAccessibilityChanges()
    }

    private fun setAnimationToStateManager() {
        // Hands the open/close animation over only when the state manager is not mid-transition
        // and the default open animation is not running.
        if (!(mActivityContext as Launcher).getStateManager().isInTransition && isAnimInterruptible) {
            SearchLog.debug("onOpenCloseAnimationReady: set current anim to stateManager")
            (mActivityContext as Launcher).getStateManager().setCurrentUserControlledAnimation(
                mOpenCloseAnimation
            )
        } else {
            SearchLog.debug(
                "onOpenCloseAnimationReady: do not set it to stateManager, isAnimInterruptible = "
                        + isAnimInterruptible
            )
        }
    }

    private fun refreshHomeSearchStyle() {
        isHomeSearchStyle = mActivityContext.searchViewModel.animState().isHomeSearchStyle()
        setHiddenPagedAlpha(true)
    }

    /**
     * Cancels the player, then dispatches cancel and then end, so controller listeners get both
     * callbacks in that order.
     */
    fun cancelOpenClose() {
        mOpenCloseAnimation.getAnimationPlayer().cancel()
        mOpenCloseAnimation.dispatchOnCancel().dispatchOnEnd()
    }

    private fun createSetupRunnable(): Runnable {
        // The branches are checked in order and at most one runs: guide preference, then gesture
        // navigation, then first entry. With the guide helper disabled, setup always just
        // finishes.
        return Runnable {
            // Show the search bar guide, redirect to the search sheet on first entry, or finish setup
            if (SearchGuideHelper.isEnabled()
                && LauncherPrefs.get(
                    mActivityContext
                ).get(LauncherPrefs.IS_SHOW_SEARCH_BAR_GUIDE)
            ) {
                this.closeWithBottomBar(false)
            } else if (SearchGuideHelper.isEnabled()
                && NavigationHelper.isGestureNavMode(
                    getContext()
                )
            ) {
                this.closeWithBottomBar(true)
            } else if (SearchGuideHelper.isEnabled()
                && LauncherPrefs.get(
                    mActivityContext
                ).get(LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE)
            ) {
                // The intent is limited to this app's own package, and the activity is finished
                // only when the view's context really is an Activity.
                val intent = Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET")

                intent.setPackage(getContext().getPackageName())
                intent.putExtra("need_show_search_page", false)

                launchIntent(
                    getContext(), intent
                )
                val context = getContext()
                if (context is Activity) {
                    context.finish()
                }
            } else {
                mActivityContext.searchViewModel.animState().onSetupFinished()
            }
        }
    }

    /**
     * Does nothing when there is no hidden paged view. True gives alpha 1 and false gives alpha 0.
     */
    private fun setHiddenPagedAlpha(show: Boolean) {
        val hiddenView = (mActivityContext as Launcher).getHiddenPagedView()
        if (hiddenView != null) {
            hiddenView.setAlpha(if (show) 1f else 0f)
        }
    }

    /**
     * With animate false the pending setup runs now. The apps view is always made visible again.
     * Then animate true jumps straight to the NORMAL state without animating, while false only
     * refreshes the home search style.
     */
    private fun finishEndAction(animate: Boolean) {
        if (!animate) {
            if (pendingEndAction != null) {
                pendingEndAction!!.run()
                pendingEndAction = null
            }
        }
        (mActivityContext as Launcher).getAppsView().setVisibility(View.VISIBLE)
        applyHomeState(animate)
    }

    /**
     * The apps view must be an NTLauncherAllAppsContainerView, or the cast throws. The keyboard is
     * hidden before the bottom bar launch, and the sheet then closes with animation.
     */
    private fun closeWithBottomBar(gestureNavMode: Boolean) {
        mActivityContext.hideKeyboard()
        val launcher = mActivityContext as Launcher
        val apps = launcher.getAppsView()
        val activityMyAppsContainerView = apps as NTLauncherAllAppsContainerView

        SearchGuideHelper.launchFromBottomBar(
            mActivityContext,
            activityMyAppsContainerView.getBottomFloatingBar(),
            gestureNavMode
        )

        close(true)
    }

    private fun describeAnimationState(prefix: String): String {
        // A target shift of 0 is logged as the open animation, and any other target is logged as
        // close.
        return if (mToTranslationShift == 0f) "Open anim - $mOpenCloseAnimation :$prefix" else "Close anim - $mOpenCloseAnimation :$prefix"
    }

    private val isPreviewIdle: Boolean
        get() = mSwipeDetector.isPreviewIdleState()

    val isInteractive: Boolean
        get() = !isClosing && this.isPreviewIdle

    /**
     * True when the current state reports its elements visible for mask 1, or when the state is
     * ALL_APPS.
     */
    private val isSearchStateVisible: Boolean
        get() = ((mActivityContext as Launcher).getStateManager().getState()
            .areElementsVisible(mActivityContext, 1)
                || (mActivityContext as Launcher).getStateManager().getState() == LauncherState.ALL_APPS)

    private val isHomeSearchVisible: Boolean
        get() = isHomeSearchStyle && this.isSearchStateVisible

    /**
     * During a simulated drag this ignores velocity and threshold, and closes unless
     * setDragDismissed was called first.
     */
    override fun shouldClose(vel: Float, vertical: Float): Boolean {
        if (isInSimulatedDrag()) {
            return !isDragDismissed
        }
        return super.shouldClose(vel, vertical)
    }

    private val contentHeight: Int
        get() = mActivityContext.getDeviceProfile().heightPx

    private fun matchesItem(userHandle: UserHandle, str: String, view: View): Boolean {
        val tag = view.getTag()
        val itemInfo = if (tag is ItemInfo) tag else null
        return itemInfo != null && view.getParent() != null && itemInfo.user == userHandle && itemInfo.getTargetPackage() == str
    }

    /**
     * The icon's bounds must fit between this view's top plus the top inset and its bottom minus
     * the bottom inset. With a top inset of 100 and getTop 0, an icon whose top is at 80 counts as
     * not visible.
     */
    private fun isViewVisible(view: View): Boolean {
        val bounds = RectF()
        val height = Rect()
        FloatingIconView.getLocationBoundsForView(
            mActivityContext,
            view,
            false,
            bounds,
            height
        )
        return !(bounds.top < getTop() + mActivityContext.getDeviceProfile().insets.top)
                && !(bounds.bottom > getBottom() - mActivityContext.getDeviceProfile().insets.bottom)
    }

    /**
     * Answers false to the base class. Open and close progress here reaches the page through
     * applyAnimatedProgress instead.
     */
    override fun needApplyTranslationShift(): Boolean {
        return false
    }

    /**
     * Used for the default close duration and for the open animation built in beginSimulatedDrag.
     */
    override fun getDefaultDuration(): Int {
        return 450
    }

    // Floating view type flag of the search view
    override fun isOfType(type: Long): Boolean {
        // Any type mask that has this flag bit set matches, including masks that combine it with
        // other types.
        return (type and 134217728L) != 0L
    }

    override fun onOpenCloseAnimationPending(animation: PendingAnimation) {
        super.onOpenCloseAnimationPending(animation)
        applyDepthAnimation(animation, mToTranslationShift)
        // The bottom scrim is either fully shown or hidden on each frame: a color scrim alpha of
        // 0.99 or more gives 1, and 0.98 gives 0.
        val bottomScrim = this.findViewById<View>(R.id.bottom_scrim)
        if (mColorScrim != null && bottomScrim != null) {
            animation.addOnFrameListener { anim ->
                bottomScrim.setAlpha(
                    (if (mColorScrim.getAlpha() >= 0.99f) 1 else 0).toFloat()
                )
            }
        }

        // The float runs from the target shift to the start shift, so an open from shift 1 to
        // shift 0 sends progress 0 to 1 into the view model.
        val animProgress = AnimatedFloat { f ->
            applyAnimatedProgress(f)
        }
        animation.addAnimatedFloat(
            animProgress,
            mToTranslationShift,
            mFromTranslationShift,
            mActivityContext.searchViewModel.animState().progressInterpolator()
        )
    }

    /**
     * Restores full alpha on the first frame after a swipe open set it to 0, then reports progress
     * to the view model.
     */
    private fun applyAnimatedProgress(progress: Float) {
        if (getAlpha() != 1f) {
            setAlpha(1f)
        }
        mActivityContext.searchViewModel.setOpenProgress(progress)
    }

    private fun applyDepthAnimation(anim: PendingAnimation, progress: Float) {
        // Any nonzero target shift, meaning a close, turns on the search scene blur state for the
        // workspace.
        val blurring = progress != 0f
        if (this.isHomeSearchVisible) {
            val launcher = mActivityContext as Launcher
            launcher.getWorkspace().getStateTransitionAnimation().mockInSearchScene(
                anim,
                blurring
            )
        }
        // The depth change toward NORMAL is added only when the swipe preview is not idle. It
        // needs the activity to be a QuickstepLauncher.
        if (!this.isPreviewIdle) {
            val depthController = (mActivityContext as QuickstepLauncher).getDepthController()
            val config = StateAnimationConfig()
            config.setInterpolator(13, ScalingWorkspaceRevealAnim.Companion.SCALE_INTERPOLATOR)
            depthController?.setStateWithAnimation(LauncherState.NORMAL, config, anim)
        }
    }

    override fun onOpenCloseAnimationReady() {
        // The start callback is dispatched here only while the search state is visible. The
        // listener below only logs each phase.
        if (this.isSearchStateVisible) {
            mOpenCloseAnimation.dispatchOnStart()
        }

        setAnimationToStateManager()
        mOpenCloseAnimation.getAnimationPlayer().addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    SearchLog.d("SearchMainView", describeAnimationState("onAnimationCancel"))
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    SearchLog.d("SearchMainView", describeAnimationState("onAnimationEnd"))
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    SearchLog.d("SearchMainView", describeAnimationState("onAnimationStart"))
                }
            }
        )
    }

    /**
     * Slide distance is the device height times the page ratio. For example, 2400 px with a ratio
     * of 0.5 gives 1200.
     */
    override fun getShiftRange(): Float {
        return (this.contentHeight * searchPageHeightRatio()).toFloat()
    }

    override fun onUserSwipeToDismissProgressChanged() {
        // While the view model locks swipe progress, the base class does not update anything for
        // swipe-to-dismiss.
        if (mActivityContext.searchViewModel.animState().isSwipeProgressLocked()) {
            return
        }
        super.onUserSwipeToDismissProgressChanged()
    }

    override fun getScrimColor(context: Context): Int {
        return SearchColors.scrimColor(context)
    }

    override fun getScrimInterpolator(): Interpolator {
        return mActivityContext.searchViewModel.animState().scrimInterpolator()
    }

    /**
     * The scrim starts transparent, and the scrim interpolator fades it in.
     */
    override fun initColorScrimAlpha(scrimView: View) {
        scrimView.setAlpha(0f)
    }

    /**
     * Marks closing and notifies the view model first. A non-animated close is still run as an
     * animation with duration 0, so the end action and home transition still run.
     */
    override fun handleClose(animate: Boolean) {
        this.isClosing = true
        mActivityContext.searchViewModel.animState().onClose()
        // Uses 450 ms when the view model asks for the default, and otherwise the device profile's
        // all-apps close duration.
        var duration: Long = if (mActivityContext.searchViewModel.animState().useDefaultCloseDuration()
        ) this.defaultDuration.toLong()
        else mActivityContext.getDeviceProfile().allAppsCloseDuration.toLong()

        var shouldAnimate = animate
        if (!animate) {
            SearchLog.info("SearchMainView", "handleClose animate = $animate, build home screen transition")
            duration = 0L
            shouldAnimate = true
        }
        handleClose(shouldAnimate, duration)
        mActivityContext.hideKeyboard()
    }

    /**
     * The base completion is posted to a later frame, while the view tracker is cleared right
     * away, before that completion.
     */
    override fun onCloseComplete() {
        post(
            Runnable {
                super@SearchMainView.onCloseComplete()
            }
        )
        viewTracker.clear()
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Decided only on ACTION_DOWN: the sheet may intercept only when search is active and the
        // user is not interacting. If search is inactive, no interception happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !(mActivityContext.searchViewModel.isSearchActive()
                    && !mActivityContext.searchViewModel.animState().isInteracting()
                    )
            SearchLog.d(
                "SearchMainView", "onControllerInterceptTouchEvent：" +
                        " mNoIntercept = " + mNoIntercept
            )
        }
        return super.onControllerInterceptTouchEvent(ev)
    }

    override fun onBackInvoked() {
        // The view model hears about back first, so shouldSwitchOnBack can reflect it before the
        // base class handles back.
        mActivityContext.searchViewModel.animState().onBackInvoked()
        if (mActivityContext.searchViewModel.animState().shouldSwitchOnBack()) {
            switchToHomeSearchAnimStyle(false, false, true)
        }
        super.onBackInvoked()
    }

    override fun setInsets(insets: Rect?) {
    }

    /**
     * Always asks the apps container to update with true, whatever isHomeState is. The hidden
     * paged view is hidden here, while refreshHomeSearchStyle shows it.
     */
    override fun switchToHomeSearchAnimStyle(
        isHomeState: Boolean,
        updateHiddenPagedViewAlpha: Boolean,
        updateAllAppsContainerView: Boolean
    ) {
        this.isHomeSearchStyle = isHomeState
        if (updateHiddenPagedViewAlpha) {
            setHiddenPagedAlpha(false)
        }
        if (updateAllAppsContainerView) {
            val launcher = mActivityContext as Launcher
            val apps = launcher.getAppsView()
            val activityMyAppsContainerView = apps as NTLauncherAllAppsContainerView
            activityMyAppsContainerView.updateSearchAnimStyle(true)
        }
    }

    /**
     * True jumps to NORMAL without animating, and false only re-reads the style and shows the
     * hidden paged view.
     */
    fun applyHomeState(goDirectHome: Boolean) {
        if (goDirectHome) {
            val launcher = mActivityContext as Launcher
            launcher.getStateManager().goToState(LauncherState.NORMAL, false)
        } else {
            this.refreshHomeSearchStyle()
        }
    }

    override fun isInSimulatedDrag(): Boolean {
        return this.isDragging
    }

    /**
     * Stays set until onDragRelease, and makes shouldClose return false for the current simulated
     * drag.
     */
    fun setDragDismissed() {
        isDragDismissed = true
    }

    fun switchToHomeStyleIfNeeded() {
        if (mActivityContext.searchViewModel.animState().shouldSwitchToHomeStyle()) {
            switchToHomeSearchAnimStyle(false, true, true)
        }
    }

    /**
     * The base drag end runs first. The keyboard is shown only if the sheet is staying open, and
     * the drag flags are cleared last so shouldClose still sees the simulated drag.
     */
    fun onDragRelease(velocityPxPerMs: Float) {
        super.onDragEnd(velocityPxPerMs)
        if (!shouldClose(
                velocityPxPerMs,
                getSuccessfulShiftThreshold()
            )
        ) {
            val editText = this.findViewById<ExtendedEditText>(
                R.id.text_all_apps_search_search
            )
            if (editText != null) {
                showKeyboard(editText)
            }
        }
        isDragging = false
        isDragDismissed = false
    }

    /**
     * Must be called before updateOpenProgress and onDragRelease. A running animation is paused
     * and the drag picks up at its fraction; otherwise a new open animation and setup action are
     * built and the drag starts at 0.
     */
    fun beginSimulatedDrag() {
        isDragging = true
        if (mOpenCloseAnimation.getAnimationPlayer().isRunning()) {
            mOpenCloseAnimation.pause()
            mDragStartProgress = mOpenCloseAnimation.progressFraction
        } else {
            this.setUpOpenAnimation(defaultDuration)
            pendingEndAction = createSetupRunnable()
            mDragStartProgress = 0f
        }
    }

    /**
     * Replaces any earlier end action, so only the last animate flag takes effect.
     */
    override fun updateEndAction(animate: Boolean) {
        mOpenCloseAnimation.setEndAction(
            Runnable {
                this.finishEndAction(animate)
            }
        )
    }

    fun updateOpenProgress(value: Float) {
        // Input is clamped before interpolation: 1.3 becomes 1 and -0.2 becomes 0.
        val `val` = Utilities.boundToRange(value, 0f, 1f)
        val progress = mActivityContext.searchViewModel.animState().dragInterpolator().getInterpolation(`val`)
        mOpenCloseAnimation.setPlayFraction(progress)
    }

    class ViewTracker {
        /**
         * Weak references, so tracked views can still be garbage collected while held here.
         */
        private var primaryView: WeakReference<View>? = null
        private val trackedViews: MutableSet<WeakReference<View>> = mutableSetOf()

        fun clearTracked() {
            if (primaryView != null) {
                primaryView!!.clear()
                primaryView = null
            }
            trackedViews.clear()
        }

        val trackedView: View?
            get() {
                return if (primaryView != null) primaryView!!.get() else null
            }

        /**
         * Returns a fresh list of the views still alive and prunes the cleared references from the
         * set.
         */
        val liveViews: MutableList<View>
            get() {
                val views = mutableListOf<View>()
                val iterator = trackedViews.iterator()
                while (iterator.hasNext()) {
                    val holder = iterator.next()
                    val view = holder.get()
                    if (view != null) {
                        views.add(view)
                    }
                }
                trackedViews.removeAll { it.get() == null }
                return views
            }

        // Drops every tracked view that shows the same app as the given view
        fun removeView(view: View) {
            // Matches by AppInfo tag equality. If the given view has no AppInfo tag, every tracked
            // view without one also matches, including cleared references.
            trackedViews.removeIf { viewRef ->
                (viewRef.get()?.getTag() as? AppInfo) == (view.getTag() as? AppInfo)
            }
        }

        fun addView(view: View) {
            // Checked by identity, so adding the same view twice keeps one entry.
            for (trackedView in trackedViews) {
                if (trackedView.get() === view) {
                    return
                }
            }
            trackedViews.add(WeakReference(view))
        }

        fun setPrimaryView(view: View) {
            primaryView = WeakReference(view)
        }
    }
}
