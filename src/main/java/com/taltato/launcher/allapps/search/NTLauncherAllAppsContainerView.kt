/*
 * Hosts the launcher's all-apps drawer and switches it between a default alphabetical drawer with
 * pinned items and a smart grid ordered by an OrderEvent. Coroutines started in onFinishInflate
 * collect flows from AppStatusViewModel. They rebuild the app filters, switch the display style,
 * store new order data and ask for list refreshes. A refresh asked for while the launcher is in
 * the ALL_APPS state is only recorded; onStateSetEnd runs it once that state is left. The rounded
 * clipping outline is installed after a delay on entering all apps, or at once on the first header
 * scroll, and is cleared on leaving. Theme colors are re-read whenever the icon-pack render
 * listener, registered only while attached, reports a change.
 */
package com.taltato.launcher.allapps.search

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.os.Trace
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.PathInterpolator
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import app.status.AppStatusViewModel
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.allapps.ActivityAllAppsContainerView.AdapterHolder
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.LauncherAllAppsContainerView
import com.android.launcher3.appprediction.PredictionRowView
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.AllAppDataModel
import com.taltato.launcher.allapps.smart.GridSpacingItemDecoration
import com.taltato.launcher.allapps.smart.SmartAppsGridAdapter
import com.taltato.launcher.allapps.smart.SmartAppsList
import com.taltato.launcher.apppredict.OrderEvent
import com.taltato.launcher.hiddenapps.HiddenAppManager
import com.taltato.launcher.privatespace.viewmodel.PrivateSpaceViewModel
import com.taltato.launcher.widgets.view.NTViewGroup
import app.launcher.DependencyHolder
import app.allapps.sort.PinnedAlphabeticalAppsList
import app.hiddenapps.HiddenAppsHelper
import icon.pack.ForceRenderSettingsListener
import normevo.MonoThemeColors
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.binder.Logger
import util.reflect

/**
 * The constructor chain reads mActivityContext as both Launcher and NTLauncher, so the view only
 * works when inflated inside an NTLauncher.
 */
class NTLauncherAllAppsContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LauncherAllAppsContainerView(context, attrs), ForceRenderSettingsListener {

    companion object {
        private const val TAG = "NTLauncherAllAppsContainerView"
        /**
         * Written into DefaultItemAnimator by buildItemAnimator in place of that class's default
         * interpolator.
         */
        private val ITEM_ANIMATOR_INTERPOLATOR: PathInterpolator =
            PathInterpolator(0.2f, 0f, 0f, 1f)
        /**
         * Milliseconds for move and change animations; add and remove animations are set to zero.
         */
        private const val ITEM_ANIMATOR_DURATION = 200L
        /**
         * Delay in milliseconds before onStateSetEnd installs the rounded outline after the drawer
         * enters all apps.
         */
        private const val EDGE_EFFECT_DEFAULT_TIME = 600L
    }

    /**
     * Computed by updateFirstLineIconGap and only read back through getFirstIconGap.
     */
    private var firstIconGap = 0
    /**
     * Cached copy of the profile's grid spacing; tryUpdateProfile compares against it to decide
     * whether adapters must be rebound.
     */
    private var gridSpace = 0
    /**
     * Set by refreshAppListIfNotInAllApps while the drawer is showing and cleared in onStateSetEnd
     * after the deferred refresh runs.
     */
    private var pendingRefreshList = false // whether the app list must be refreshed once all apps is left
    /**
     * Null until the first order event arrives. After that, updateOrderData copies later orders
     * into this same object instead of replacing it, and every SmartAppsList built afterwards gets
     * this instance.
     */
    private var orderEvent: OrderEvent? = null
    /**
     * Added to the recycler views only in smart mode; updateItemDecoration removes it in the
     * default drawer.
     */
    private val gridDirection: GridSpacingItemDecoration
    /**
     * True while the list is scrolled by a positive offset; each change triggers a redraw.
     */
    private var drawBgMask = false

    private val pinHeaderPaddingTop: Int
    private val pinHeaderPaddingBottom: Int
    internal val allAppViewModel: AppStatusViewModel

    /**
     * repeatOnLifecycle restarts the collection each time the activity returns to CREATED, and
     * collectLatest cancels an unfinished block when a newer status arrives. Each emission
     * rebuilds the main filter from the personal matcher, the not-hidden filter and the
     * private-space filter. The work filter is rebuilt only when tabs are in use. The prediction
     * row is then refreshed so it drops hidden apps too.
     */
    private fun collectAllAppInfo() {
        mActivityContext.lifecycleScope.launch {
            mActivityContext.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                allAppViewModel.observeAppStatus().collectLatest {
                    Logger.d(
                        TAG,
                        "collectAllAppInfo ${it.first.size} ${it.second.size}"
                    )
                    Trace.beginSection("Update_All_App_Info")
                    mAH[AdapterHolder.MAIN].updateItemFilter(
                        mPersonalMatcher.and(HiddenAppManager.notHiddenItemFilter)
                            .and(PrivateSpaceViewModel.infoFilter)
                    )
                    if (mUsingTabs) {
                        mAH[AdapterHolder.WORK].updateItemFilter(
                            getWorkManager().getItemInfoMatcher()
                                .and(HiddenAppManager.notHiddenItemFilter)
                                .and(PrivateSpaceViewModel.infoFilter)
                        )
                    }
                    // The prediction row may be absent from the floating header, hence the safe
                    // call below.
                    val predictionRow =
                        (mActivityContext as Launcher).getAppsView().getFloatingHeaderView()
                            .findFixedRowByType(PredictionRowView::class.java)
                    predictionRow?.updatePredictionApps()
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * The two flows are collected in separate child coroutines because collectLatest never
     * returns; in one coroutine the second collector would never start.
     */
    private fun collectAppSettings() {
        mActivityContext.lifecycleScope.launch {
            launch {
                allAppViewModel.apply {
                    // The current order value is stored before the style switch, so lists rebuilt
                    // by switchDrawerDisplayStyleTo use the latest order. The emitted value is
                    // passed on as the isDefault argument.
                    getHiddenIconsFlow().collectLatest {
                        updateOrderData(getOrderEventFlow().value)
                        switchDrawerDisplayStyleTo(it)
                    }
                }
            }
            launch {
                allAppViewModel.apply {
                    // The emitted value is ignored; any emission only re-sorts the main list.
                    getDisplayStyleFlow().collectLatest {
                        mAH[AdapterHolder.MAIN]?.mAppsList?.onAppsUpdated()
                    }
                }
            }
        }
    }

    private fun collectAppSuggestion() {
        mActivityContext.lifecycleScope.launch {
            // Each refresh request goes through the all-apps check, so while the drawer is open it
            // only sets pendingRefreshList.
            allAppViewModel.getRefreshFlow().collectLatest {
                refreshAppListIfNotInAllApps()
            }
        }
    }

    private fun collectAppOrder() {
        mActivityContext.lifecycleScope.launch {
            // Order events are ignored in the default drawer. The first event is stored and
            // refreshes the list; later events do so only when isOrderSame reports a different
            // order. Events received in default mode are not lost: collectAppSettings reads the
            // flow's current value before switching styles.
            allAppViewModel.getOrderEventFlow().collectLatest {
                if (!mIsDefaultDrawer) {
                    if (orderEvent != null) {
                        if (!orderEvent!!.isOrderSame(it)) {
                            updateOrderData(it)
                            refreshAppListIfNotInAllApps()
                        }
                    } else {
                        updateOrderData(it)
                        refreshAppListIfNotInAllApps()
                    }
                }
            }
        }
    }

    private val backgroundRadius =
        context.getResources().getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
    private val bottomRadius =
        context.getResources().getDimensionPixelSize(R.dimen.universal_search_bar_bg_radius)

    /**
     * Clips the container to a rounded rectangle inset by the device's horizontal all-apps inset
     * and starting below the top window inset. With width 1080, height 2000, inset 24 and top
     * inset 80, the rectangle is 24,80 to 1056,2000. A view with zero width or height leaves the
     * outline untouched.
     */
    private val containerOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            if (view.width == 0 || view.height == 0) return

            val horizontalInset = (mActivityContext as Launcher)
                .deviceProfile!!.allAppsSpacing().horizontalInset()
            outline.setRoundRect(
                horizontalInset, mInsets.top,
                view.width - horizontalInset, view.height,
                backgroundRadius.toFloat()
            )
        }
    }

    /**
     * Posted with a delay from onStateSetEnd, or run directly from updateHeaderScroll; both first
     * remove any pending copy so it cannot fire twice.
     */
    private val setOutlineAction = Runnable {
        outlineProvider = containerOutlineProvider
        invalidateOutline()
    }

    /**
     * Property initializers declared above this block, such as the outline provider, have already
     * run. foregroundPaint below is initialized after it.
     */
    init {
        val isRTL = Utilities.isRtl(resources)
        val colors = MonoThemeColors
        mScrimColor = colors.getAllAppsScrimColor(mActivityContext)
        mHeaderProtectionColor = colors.getAllAppsHeaderProtectionColor(mActivityContext)
        gridSpace = mActivityContext.deviceProfile!!.allAppsSpacing().gridSpace()
        gridDirection =
            GridSpacingItemDecoration(
                gridSpace,
                isRTL
            )
        val application = (mActivityContext as NTLauncher)
        allAppViewModel = application.appStatusViewModel
        pinHeaderPaddingTop =
            (mActivityContext as NTLauncher).resources.getDimensionPixelSize(R.dimen.all_apps_header_top_padding)
        pinHeaderPaddingBottom =
            (mActivityContext as NTLauncher).resources.getDimensionPixelSize(R.dimen.all_apps_header_bottom_padding)

        // Clipping only takes effect once setOutlineAction installs containerOutlineProvider;
        // onStateSetEnd clears the provider when leaving all apps.
        clipToOutline = true
    }

    private val foregroundPaint = Paint().apply {
        color = MonoThemeColors.getAllAppsScrimColor(context)
    }

    /**
     * An existing animator is kept, so repeated calls before one list update do not replace it. It
     * is called right before a hide or pin change so that update animates. rebindAdapters and
     * exitAllAppsState remove the animator again.
     */
    private fun configItemAnimator() {
        mAH[AdapterHolder.MAIN].mRecyclerView?.apply {
            if (itemAnimator == null) {
                itemAnimator = buildItemAnimator()
            }
        }
        mAH[AdapterHolder.WORK].mRecyclerView?.apply {
            if (itemAnimator == null) {
                itemAnimator = buildItemAnimator()
            }
        }
    }

    private fun removeItemAnimator() {
        mAH[AdapterHolder.MAIN].mRecyclerView?.apply {
            itemAnimator = null
        }
        mAH[AdapterHolder.WORK].mRecyclerView?.apply {
            itemAnimator = null
        }
    }

    /**
     * Change animations are off, and added or removed items appear and vanish at once. Only moves,
     * using ITEM_ANIMATOR_DURATION, are animated. The interpolator is written through reflection
     * by field name.
     */
    private fun buildItemAnimator(): DefaultItemAnimator {
        return DefaultItemAnimator().apply {
            supportsChangeAnimations = false
            addDuration = 0L
            removeDuration = 0L
            moveDuration = ITEM_ANIMATOR_DURATION
            changeDuration = ITEM_ANIMATOR_DURATION
            // Replace the default interpolator of DefaultItemAnimator.

            reflect(DefaultItemAnimator::class).field("sDefaultInterpolator")
                .set(this, ITEM_ANIMATOR_INTERPOLATOR)
        }
    }

    /**
     * Animates the search container's left and right padding from 0 to paddingMax over 400 ms,
     * keeping top and bottom. With paddingMax 40, an animated value of 0.5 gives 20 on each side.
     * The only caller passes 0, so every frame sets zero side padding.
     */
    private fun startSearchContainerPaddingAnim(paddingMax: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener { animation ->
                val progress =
                    paddingMax * (animation.animatedValue as Float)
                mSearchContainer.apply {
                    setPadding(
                        progress.toInt(), paddingTop,
                        progress.toInt(), paddingBottom
                    )
                }
            }
        }.start()
    }

    /**
     * Updates the paddings of the app lists and of the search container.
     */
    private fun updateMainAndWorkPadding() {
        // reset the paddings of each apps list
        mAH.forEach {
            // The search adapter keeps its own padding. Main and work lists get the header height
            // as top padding and no side padding.
            if (!it.isSearch()) {
                it.mPadding.apply {
                    top = getHeaderPadding()
                    left = 0
                    right = 0
                }
                it.applyPadding()
            }
        }
        // The default drawer sets the side padding at once; the smart drawer goes through the
        // padding animation.
        if (mIsDefaultDrawer) {
            // update the left and right padding of search container
            mSearchContainer.setPadding(
                0, mSearchContainer.paddingTop,
                0, mSearchContainer.paddingBottom
            )
        } else {
            startSearchContainerPaddingAnim(0)
        }
    }

    private fun tryUpdateProfile() {
        // Forced rebinding also re-applies the item decoration. gridDirection keeps the spacing it
        // was built with in init.
        if (gridSpace != mActivityContext.deviceProfile!!.allAppsSpacing().gridSpace()) {
            gridSpace = mActivityContext.deviceProfile!!.allAppsSpacing().gridSpace()
            rebindAdapters(true)
            updateUIStyle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so color callbacks only arrive while
        // the view is attached.
        DependencyHolder.getInstance().addForceRenderSettingsListener(this)
        updateWorkTabsBackground()
        updateFirstLineIconGap()
        tryUpdateProfile()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DependencyHolder.getInstance().removeForceRenderSettingsListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The collectors use the activity's lifecycleScope, so they live until that scope is
        // cancelled rather than until this view is detached.
        collectAllAppInfo()
        collectAppSettings()
        collectAppSuggestion()
        collectAppOrder()
    }

    override fun onDeviceProfileChanged(dp: DeviceProfile) {
        super.onDeviceProfileChanged(dp)
        tryUpdateProfile()
    }

    /**
     * Refreshes the themed colors of the container, the search results background and the
     * work tabs.
     */
    private fun updateCustomColor() {
        // The scrim, header protection, search background and tab backgrounds are all re-read from
        // MonoThemeColors, then the view is redrawn with the new colors.
        val mMonoThemeColors = MonoThemeColors
        foregroundPaint.color = mMonoThemeColors.getAllAppsScrimColor(mActivityContext)
        mScrimColor = mMonoThemeColors.getAllAppsScrimColor(mActivityContext)
        mHeaderProtectionColor =
            mMonoThemeColors.getAllAppsHeaderProtectionColor(mActivityContext)
        getSearchRecyclerView().background =
            mMonoThemeColors.getAllAppIconContainerBackground(mActivityContext)
        updateWorkTabsBackground()
        invalidate()
    }

    override fun onNewPackSelected(packageName: String) {
        updateCustomColor()
    }

    override fun onApplyStatusChanged(hasForce: Boolean) {
        updateCustomColor()
    }

    override fun onStateSetEnd(state: LauncherState) {
        super.onStateSetEnd(state)
        // Runs the refresh that refreshAppListIfNotInAllApps deferred, once the state that just
        // ended is no longer all apps.
        if (pendingRefreshList && !isInAllApps()) {
            refreshAppList()
            pendingRefreshList = false
            Logger.i(TAG, "Refresh the app list after exit the all app status.")
        }
        // Removing first keeps an outline post from an earlier state change from landing after the
        // drawer has been left.
        removeCallbacks(setOutlineAction)
        if (isInAllApps()) {
            postDelayed(setOutlineAction, EDGE_EFFECT_DEFAULT_TIME)
        } else {
            outlineProvider = null
        }
    }

    override fun rebindAdapters(force: Boolean) {
        // After the base rebind, the grid decoration is re-applied for the current mode and the
        // animator is dropped; configItemAnimator adds it back before the next hide or pin change.
        super.rebindAdapters(force)
        updateItemDecoration()
        removeItemAnimator()
    }

    override fun updateAppHideType(itemInfo: ItemInfo) {
        // The animator is installed before hiding so the resulting list change animates.
        configItemAnimator()
        val activityContext: ActivityContext = mActivityContext
        HiddenAppsHelper.hideApp(activityContext, itemInfo)
    }

    override fun updateAppPinType(targetView: View) {
        // The view's tag must be an ItemInfo, or this cast throws.
        val itemInfo = targetView.tag as ItemInfo
        // The status type becomes 1 when the item is currently pinned and 2 otherwise.
        val type = if (itemInfo.isPin()) 1 else 2
        val appInfo = when {
            itemInfo is AppInfo -> {
                itemInfo.mStatusInfo
            }

            itemInfo is WorkspaceItemInfo -> {
                itemInfo.appStatusInfo
            }

            else -> {
                // Debug builds fail on an item without status info; other builds return null, so
                // the call does nothing.
                if (Logger.isDebug()) {
                    throw UnsupportedOperationException("Please check this item info which must contain the statusInfo.")
                }
                null
            }
        }
        appInfo?.let {
            configItemAnimator()
            it.type = type
            // The timestamp and type are written to the status object before the asynchronous save
            // in AllAppDataModel.
            it.modified = System.currentTimeMillis()
            AllAppDataModel.getInstance(context).updateStatusInfoAsync(it)
        }
    }

    /** Whether the drawer's search enter or exit animation is running. */
    val isSearchTransitionRunning: Boolean
        get() = (mActivityContext as NTLauncher).drawerSearchController?.isTransitionRunning() == true

    fun getHeader(): View {
        return mHeader
    }

    override fun createAdapter(
        type: Int,
        appsList: AlphabeticalAppsList<Launcher>
    ): BaseAllAppsAdapter<Launcher> {
        // The smart grid adapter is used only outside the default drawer and never for the search
        // list.
        return if (mIsDefaultDrawer) {
            super.createAdapter(type, appsList)
        } else if (type == AdapterHolder.SEARCH) {
            super.createAdapter(type, appsList)
        } else {
            SmartAppsGridAdapter(
                mActivityContext, getLayoutInflater(), appsList, mMainAdapterProvider
            )
        }
    }

    override fun getMainAppList(): AlphabeticalAppsList<Launcher> {
        return if (mIsDefaultDrawer) {
            // orderEvent may still be null here if no order event has arrived yet.
            PinnedAlphabeticalAppsList(
                mActivityContext,
                mAllAppsStore,
                null,
                mPrivateProfileManager
            )
        } else {
            SmartAppsList(
                mActivityContext,
                mAllAppsStore,
                null,
                mPrivateProfileManager,
                orderEvent
            )
        }
    }

    override fun getWorkAppList(): AlphabeticalAppsList<Launcher> {
        return if (mIsDefaultDrawer) {
            PinnedAlphabeticalAppsList(mActivityContext, mAllAppsStore, mWorkManager)
        } else {
            SmartAppsList(
                mActivityContext, mAllAppsStore, mWorkManager, orderEvent = orderEvent
            )
        }
    }

    private fun updateUIStyle() {
        updateMainAndWorkPadding()
        applyAdapterSideAndBottomPaddings(mActivityContext.deviceProfile!!)
    }

    private fun updateItemDecoration() {
        // Removing before adding keeps the same decoration from being added twice when this runs
        // on each rebind. The default drawer only removes it, from the work list only when tabs
        // exist.
        if (!mIsDefaultDrawer) {
            if (mUsingTabs) {
                mAH[AdapterHolder.MAIN].mRecyclerView.removeItemDecoration(gridDirection)
                mAH[AdapterHolder.MAIN].mRecyclerView.addItemDecoration(gridDirection)
                mAH[AdapterHolder.WORK].mRecyclerView.removeItemDecoration(gridDirection)
                mAH[AdapterHolder.WORK].mRecyclerView.addItemDecoration(gridDirection)
            } else {
                mAH[AdapterHolder.MAIN].mRecyclerView.removeItemDecoration(gridDirection)
                mAH[AdapterHolder.MAIN].mRecyclerView.addItemDecoration(gridDirection)
            }
        } else {
            mAH[AdapterHolder.MAIN].mRecyclerView.removeItemDecoration(gridDirection)
            if (mUsingTabs) {
                mAH[AdapterHolder.WORK].mRecyclerView.removeItemDecoration(gridDirection)
            }
        }
    }

    private fun refreshAppList() {
        // Does nothing in the default drawer or while the apps store reports deferred-update
        // flags. The callers clear pendingRefreshList either way.
        if (!mIsDefaultDrawer && mAllAppsStore.getDeferUpdatesFlags() == 0) {
            mAH[AdapterHolder.MAIN]?.mAppsList?.onAppsUpdated()
            mAH[AdapterHolder.WORK]?.mAppsList?.onAppsUpdated()
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Called after the base removal logic, once for every removed child.
        NTViewGroup.assertRemoveViewFromMainThread(this)
    }

    internal fun refreshAppListIfNotInAllApps() {
        // Checks the launcher state manager directly. While it reports ALL_APPS, the refresh is
        // only recorded for onStateSetEnd.
        if ((mActivityContext as Launcher).stateManager.getState() != LauncherState.ALL_APPS) {
            refreshAppList()
            pendingRefreshList = false
        } else {
            pendingRefreshList = true
        }
    }

    fun restoreElements(restore: Boolean) {
        Logger.d(
            TAG,
            "restoreElements: restore = $restore, searchUIAttached = ${(mActivityContext as NTLauncher).searchViewModel.essentialSearchHelper.uiAttachedFlow.value}"
        )
        // Only a true argument resets the vertical shift to 0; false just logs.
        if (restore) {
            doTranslationShift(0)
        }
    }

    /** The drawer's floating search bar at its bottom. */
    fun getBottomFloatingBar(): View = (mActivityContext as NTLauncher).drawerSearchUI.searchBar

    /** The drawer takes its place again under a search sheet that closes onto it. */
    fun updateSearchAnimStyle(restore: Boolean) = restoreElements(restore)

    internal fun switchDrawerDisplayStyleTo(isDefault: Boolean) {
        // A real style change recreates the view holders and rebinds before padding and search
        // visibility are updated. Repeating the default style only reapplies padding; repeating
        // the smart style does nothing.
        if (mIsDefaultDrawer != isDefault) {
            mIsDefaultDrawer = isDefault
            clearFocus()
            reCreateViewHolder()
            rebindAdapters(true)
            updateUIStyle()
            updateSearchResultsVisibility()
        } else {
            if (mIsDefaultDrawer) {
                updateUIStyle()
            }
        }
    }

    private fun reCreateViewHolder() {
        createMainAndWorkHolder()
    }

    fun isWorkTab(): Boolean {
        // With tabs, page 1 is the work tab and page 0 the personal tab; without tabs both checks
        // are false.
        return mUsingTabs && getCurrentPage() == 1
    }

    fun isMainTab(): Boolean {
        return mUsingTabs && getCurrentPage() == 0
    }

    private fun updateWorkTabsBackground() {
        val allAppsPersonalTab = findViewById<Button>(R.id.tab_personal)
        val allAppsWorkTab = findViewById<Button>(R.id.tab_work)

        // Both tab buttons must exist before the shared background is applied.
        if (null != allAppsPersonalTab && null != allAppsWorkTab) {
            val res = MonoThemeColors.getAllAppsTabsBackground()
            allAppsPersonalTab.setBackgroundResource(res)
            allAppsWorkTab.setBackgroundResource(res)
        }

        // dim the tabs in extra dark mode
        val monoThemeColors = MonoThemeColors
        // In extra dark mode the tabs are dimmed to 0.7 alpha; otherwise alpha is left as it is.
        if (monoThemeColors.isExtraDarkMode(context)) {
            allAppsPersonalTab?.alpha = 0.7f
            allAppsWorkTab?.alpha = 0.7f
        }
    }

    private fun doTranslationShift(excludePadding: Int) {
        translationY = excludePadding.toFloat()
    }

    /**
     * Passes the visible height of the prediction row to the search view model.
     */
    fun syncPredictionViewLocation() {
        // requireViewById throws if the prediction row is missing. The reported height is the
        // row's visible height, or 0 when its visible bottom is not positive. For a visible rect
        // from 0 to 120 the value is 120.
        val outRect = Rect()
        val predictionRowView = requireViewById<PredictionRowView>(R.id.prediction_row)
        predictionRowView.getLocalVisibleRect(outRect)
        var translationY = 0
        val bottom = outRect.bottom
        if (bottom > 0) { // > 0 means it showing.
            translationY = outRect.bottom - outRect.top
        }

        (mActivityContext as NTLauncher).searchViewModel.essentialSearchHelper.suggestionUiInfo
            .updateHeight(context, translationY)
    }

    override fun exitAllAppsState() {
        super.exitAllAppsState()
        removeItemAnimator()
    }

    /**
     * update first line icon gap
     */
    fun updateFirstLineIconGap() {
        // The cast throws if the header has no prediction row. A visible row contributes its top
        // padding. A hidden row gives pill height plus list top padding plus panel padding with
        // tabs, or 0 without, and panel padding is added again in both cases. Half of the cell's
        // spare height is added last: cell 200, icon 120, drawable padding 8 and text 32 leave 40,
        // so 20 is added.
        val predictionRowView =
            mHeader.findFixedRowByType(PredictionRowView::class.java) as PredictionRowView
        if (predictionRowView.isVisible) {
            firstIconGap = predictionRowView.paddingTop
        } else {
            firstIconGap =
                if (mHeader.usingTabs()) {
                    (resources.getDimensionPixelSize(R.dimen.all_apps_header_pill_height)
                        + resources.getDimensionPixelSize(R.dimen.all_apps_list_top_padding)
                        + mPanelPaddingV)
                } else {
                    0
                }
            firstIconGap += mPanelPaddingV
        }
        val spaceY =
            mActivityContext.deviceProfile!!.allAppsCellHeightPx - mActivityContext.deviceProfile!!.allAppsIconSizePx - mActivityContext.deviceProfile!!.allAppsIconDrawablePaddingPx - mActivityContext.deviceProfile!!.allAppsIconTextSizePx
        firstIconGap += (spaceY / 2).toInt()
    }

    fun getFirstIconGap(): Int {
        return firstIconGap
    }

    override fun updateScrollBarVisibility(visibility: Int) {
        // The smart grid always hides the scroll bar.
        super.updateScrollBarVisibility(if (mIsDefaultDrawer) visibility else View.INVISIBLE)
    }

    /**
     * Restores the container outline and tracks whether the list is scrolled.
     */
    override fun updateHeaderScroll(scrolledOffset: Int) {
        // A scroll shows the outline at once instead of waiting for the delayed post from
        // onStateSetEnd.
        super.updateHeaderScroll(scrolledOffset)
        if (outlineProvider != containerOutlineProvider) {
            removeCallbacks(setOutlineAction)
            setOutlineAction.run()
        }
        // Redraws only when the scrolled state flips, not on every offset change.
        if (drawBgMask != (scrolledOffset > 0)) {
            drawBgMask = scrolledOffset > 0
            invalidate()
        }
    }

    override fun getMixedColorOnHeader(): Int {
        return context.getColor(R.color.nt_all_apps_header_mixed_color)
    }

    override fun invalidateHeader() {
        super.invalidateHeader()

        // Also redraws the header view itself after the base invalidation.
        mHeader.invalidate()
    }

    override fun isNavBarScrimAvailable(): Boolean {
        return false
    }

    internal fun updateOrderData(orderEvent: OrderEvent): Unit {
        // Later orders are copied into the existing object, so lists holding it see the new order
        // after a refresh without being rebuilt.
        if (this.orderEvent != null) {
            this.orderEvent!!.copyOrder(orderEvent)
        } else {
            this.orderEvent = orderEvent
        }
    }
}
