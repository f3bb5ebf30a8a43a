/*
 * Hosts one card widget inside a FrameLayout: updateAppWidget turns CardWidgetViewInfo into a
 * CardView, which is parsed either synchronously or through applyAsync. The resulting view is
 * swapped in as the single content child, with a default or error view as fallback. Every content
 * change is queued on the DeferringController with runOnDeferringEnd, so an update posted while
 * deferring is active is applied once deferring ends. currentViewMode gates nearly all forwarding
 * to the CardView: lifecycle, animation, config, broadcast and period-refresh events reach the
 * card only in VIEW_MODE_CONTENT. A resume that arrives earlier is remembered and replayed after
 * content is applied. Saved state is keyed by view id (or widget id) and is restored only when it
 * was saved for the card widget id currently applied.
 */
package com.taltato.cardhost

import callback.ActionCallback
import action.ShareActionHandler
import android.appwidget.AppWidgetManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Parcelable
import android.os.Trace
import android.util.AttributeSet
import android.util.SizeF
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import uikit.IntentAction
import com.taltato.cardparser.CardView
import com.taltato.cardservice.BaseShareInfo
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.CardWidgetViewInfo
import com.taltato.commBase.deferred.DeferringController
import com.taltato.commBase.deferred.IDeferring
import com.taltato.commBase.deferred.IDeferringObservable
import com.taltato.commBase.deferred.IDeferringObserver
import com.taltato.commBase.utils.ConfigBroadcastManager
import com.taltato.commBase.widgetview.IHostVisibilityObserver
import com.taltato.commBase.widgetview.IPageIndicatorController
import com.taltato.commBase.widgetview.IWidgetRemovedCallback
import app.common.AppDispatchers
import app.common.ResourceIds.ResourceLookup
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import overview.ui.CardViewFactory
import app.binder.Logger
import app.actions.ColorResourcesLoader
import app.actions.ViewEventListener
import share.LiveWallpaperConnection

/**
 * Requires API 31. actionCallback can be replaced later through setHandler, and parseSimpleCard is
 * passed to every CardView built in updateAppWidget. As an IDeferringObserver it forwards begin
 * and end deferring, and card removal and visibility events, to one descendant observer found
 * after layout.
 */
@RequiresApi(Build.VERSION_CODES.S)
open class CardWidgetHostView @JvmOverloads constructor(
    context: Context,
    private var actionCallback: ActionCallback? = null,
    private val parseSimpleCard: Boolean = false,
) : FrameLayout(context),
    PeriodTimeListener, IDeferringObserver, IDeferringObservable {

    companion object {
        private const val TAG = "CardWidgetHostView"
        /**
         * Values of currentViewMode: NOINIT before any content and after a color mapping change,
         * CONTENT once a parsed card view is applied, ERROR while the error view is shown, DEFAULT
         * after a null card view put up the default layout.
         */
        const val VIEW_MODE_NOINIT = 0
        const val VIEW_MODE_CONTENT = 1
        const val VIEW_MODE_ERROR = 2
        const val VIEW_MODE_DEFAULT = 3

        private const val WIDGET_DEFAULT_PADDING = 21
        /**
         * Keys of the Bundle that dispatchSaveInstanceState stores per host: the children's own
         * saved states go under KEY_JAILED_ARRAY, the applied card's widget id under
         * KEY_INFLATION_ID.
         */
        private const val KEY_JAILED_ARRAY = "jail"
        private const val KEY_INFLATION_ID = "inflation_id"

        /**
         * Builds a new Rect with WIDGET_DEFAULT_PADDING on every side; setAppWidget passes it to
         * setPadding, so the values are pixels.
         */
        private fun createDefaultPadding(context: Context, outRect: Rect?): Rect {
            return Rect(WIDGET_DEFAULT_PADDING, WIDGET_DEFAULT_PADDING, WIDGET_DEFAULT_PADDING, WIDGET_DEFAULT_PADDING)
        }
    }

    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private var contentView: View? = null
    /**
     * Card built by the last updateAppWidget call; it is the target of every forwarded lifecycle,
     * animation, broadcast and refresh event.
     */
    private var lastUpdatedCardView: CardView? = null
    /**
     * Widget id of the last card applied, or -1 when the card was null; restoreInstanceState
     * compares it with the saved inflation id.
     */
    private var lastUpdatedCardViewId = -1L
    /**
     * Becomes true only after the first CardViewRunnable has run. While it is false, an async
     * parse first shows the initial-layout placeholder.
     */
    private val lastCardViewHasBeenUpdated = AtomicBoolean(false)
    private var currentViewMode = VIEW_MODE_NOINIT
    private var providerInfo: CardWidgetMetaInfo? = null
    var shareActionHandler: ShareActionHandler? = null
    private var shareStateView: LiveWallpaperConnection? = null
    private var pageIndicatorController: IPageIndicatorController? = null
    /**
     * Restored child state and its card id, held by dispatchRestoreInstanceState until
     * restoreInstanceState finds that the applied card id matches.
     */
    private var delayedRestoredState: SparseArray<Parcelable>? = null
    private var delayedRestoredInflationId = -1L
    protected var broadcastListener: BroadcastListener? = null
    /**
     * Non-null while an async parse started by inflateAsync is running; applyCardView cancels and
     * clears it before applying a new card.
     */
    private var lastExecutionSignal: CancellationSignal? = null
    private var remoteContext: Context? = null
    /**
     * Selects which parsed view is shown: 1 picks normalStyleView, any other value
     * simpleStyleView.
     */
    private var initialStyle = 1

    /**
     * When true, onCardVisibilityChanged(true) runs again even though visibility did not change;
     * that call resets it to whether the mode is still NOINIT.
     */
    var forceResumed = false
    private var normalStyleView: View? = null
    private var simpleStyleView: View? = null

    /**
     * Set by onMeasure when measuring a child threw; the next onLayout consumes it and switches to
     * the error view.
     */
    private var measureViewError = false
    /**
     * Null until the first onCardVisibilityChanged call, so that first call always passes the
     * change check.
     */
    var curScreenVisibility: Boolean? = null

    /**
     * Last root visibility reported through onRootViewResume or onRootViewStop, and set to true on
     * attach; tryRefreshPeriodTime starts periodic work only while it is true.
     */
    var lastHostVisibility = false

    private var periodRefreshWork: PeriodRefreshWork? = null
    private var colorResources: ColorResourcesLoader? = null
    /**
     * Private clone of the last mapping given to setColorResources, kept for comparison;
     * isColorMappingChanged is set on a change and cleared by applyContent.
     */
    private var colorMappingArray: SparseIntArray? = null
    private var isColorMappingChanged = false

    // delay common coroutine job
    private var deferringViewJob: Job? = null

    // handle host event job
    private var viewResumeJob: Job? = null
    private var periodWorkJob: Job? = null
    private var viewStopJob: Job? = null
    /**
     * Records a resume that arrived before content existed; applyOnViewResumeIfNeed replays it and
     * onViewStop drops it.
     */
    private var pendingOnResumeStatus = false

    /**
     * First visible descendant implementing IDeferringObserver, found by the search launched after
     * each successful layout; it keeps its old value when a search finds none.
     */
    private var childDeferringObserver: IDeferringObserver? = null
    private val deferring: DeferringController = DeferringController()
    override fun getDeferringController(): IDeferring = deferring
    val appWidgetId: Int get() = widgetId
    val appWidgetInfo: CardWidgetMetaInfo? get() = providerInfo

    /**
     * Registered on attach and unregistered on detach. Configuration changes are forwarded to the
     * card only in CONTENT mode.
     */
    private val componentCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            onConfigChanged(newConfig)
            val logMsg = "onConfigurationChanged, config = $newConfig, hostView = $this@CardWidgetHostView"
            Logger.info(TAG, logMsg)
        }

        override fun onLowMemory() {
            // no - op
        }
    }

    /**
     * A single instance holds the pending content and error in fields, so a second post before it
     * runs replaces the first and only the latest content is applied.
     */
    private val applyContentRunnable = object : Runnable {
        private var content: View? = null
        private var error: Throwable? = null

        fun postContent(v: View?, e: Throwable?) {
            content = v
            error = e
            deferring.runOnDeferringEnd(this)
        }

        override fun run() {
            applyContent(content, error)
        }
    }

    /**
     * run() only refreshes the share state view when a view was posted. sendShareState is called
     * from onViewResume and requests sharing for the widget when the stored shareState equals 1.
     */
    private val applyShareStateViewRunnable = object : Runnable {
        private var view: View? = null
        private var shareInfo: BaseShareInfo? = null

        fun postShareView(sv: View?, shareInfo: BaseShareInfo?) {
            this.view = sv
            this.shareInfo = shareInfo
            deferring.runOnDeferringEnd(this)
        }

        override fun run() {
            if (view != null) {
                // update shareState what updated last time;
                updateShareState()
            }
        }

        fun updateShareState() {
            shareInfo?.let { shareStateView?.updateShareInfo(it) }
        }

        fun sendShareState() {
            shareInfo?.let { shareInfo ->
                if (shareInfo.shareState == 1) {
                    shareActionHandler?.let {
                        it.requestShare(shareInfo.widgetId)
                    }
                }
            }
        }
    }

    /**
     * The apply happens before the flag is set, so while the first card is being applied
     * lastCardViewHasBeenUpdated is still false and applyCardView can show the placeholder.
     */
    private class CardViewRunnable(private val host: CardWidgetHostView) : Runnable {
        private var cardView: CardView? = null
        private var animate = true
        fun postCardView(cardView: CardView?, animate: Boolean = true) {
            this.cardView = cardView
            this.animate = animate
            host.deferring.runOnDeferringEnd(this)
        }

        override fun run() {
            host.applyCardView(cardView, animate)
            host.lastCardViewHasBeenUpdated.set(true)
        }
    }

    private val applyCardViewRunnable = CardViewRunnable(this)

    /**
     * Carries partial updates from viewDataChanged; like the other runnables it keeps only the
     * most recent info until it runs.
     */
    private val partApplyCardViewRunnable = object : Runnable {
        private var info: CardWidgetViewInfo? = null
        fun postViewInfo(info: CardWidgetViewInfo?) {
            this.info = info
            deferring.runOnDeferringEnd(this)
        }

        override fun run() {
            applyViewDataChanged(info)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): FrameLayout.LayoutParams {
        // Layout params inflated from XML attributes resolve against remoteContext when it is set,
        // otherwise against the host's own context.
        val context = remoteContext ?: context
        return FrameLayout.LayoutParams(context, attrs)
    }

    /**
     * 应用卡片视图
     *
     * @param cardView 解析后的视图
     */
    private fun applyCardView(cardView: CardView?, animate: Boolean) {
        // Chooses the main view from the card: null gives the default view, animate starts an
        // async parse whose callback posts content later, and otherwise the card is applied
        // synchronously. Each path that does not return posts its view through
        // applyContentRunnable.
        lastUpdatedCardViewId = cardView?.widgetId?.toLong() ?: -1L
        // Cancels any async parse still running and clears the signal, so a later inflateAsync
        // call starts a fresh parse.
        lastExecutionSignal?.run {
            cancel()
            lastExecutionSignal = null
        }
        val mainView: View? = when {
            cardView == null -> {
                // we've already applied default layout.
                if (currentViewMode == VIEW_MODE_DEFAULT) return

                Logger.info("Host", "cardView == null, using initLayout to inflate: ${providerInfo?.pkgName}")
                defaultView.also { currentViewMode = VIEW_MODE_DEFAULT }
            }

            // postCardView defaults animate to true, so updateAppWidget always takes this branch.
            animate -> {
                Logger.info("Host", "cardView != null, inflate async: ${providerInfo?.pkgName}, useInitType = ${providerInfo?.useInitLayout}")
                //还没有收到过消息时，先装个壳子
                if (!lastCardViewHasBeenUpdated.get()) {
                    // The placeholder is shown only before the first card has been applied, and
                    // only when there is no provider info or useInitLayout is not 0.
                    if (providerInfo == null || providerInfo?.useInitLayout != 0) {
                        val container = CardViewFactory.createInitialLayout(context,providerInfo,this)
                        applyContentRunnable.postContent(container, null)
                    }
                }
                //进行异步解析
                inflateAsync(cardView)
                // Returns without posting content; ParseCallback posts the parsed view when
                // parsing succeeds or the error view when it fails.
                return
            }

            else -> {
                // apply returns a pair of views (normal, simple); both are kept for switchStyle,
                // and initialStyle picks which one is shown.
                cardView.apply(context, this, colorResources, actionCallback).let {
                    normalStyleView = it.first
                    simpleStyleView = it.second
                    val styleView =
                        if (initialStyle == 1) normalStyleView
                        else simpleStyleView
                    currentViewMode = VIEW_MODE_CONTENT
                    // Mode is set to CONTENT before the replay, because onViewResume forwards to
                    // the card only in that mode.
                    applyOnViewResumeIfNeed()
                    styleView
                }
            }
        }
        applyContentRunnable.postContent(mainView, null)
    }

    open fun onParseFinished(normalView:View?, simpleView: View?, initialStyle:Int){}

    open fun onParseError(e: Throwable?){}

    /**
     * Replays a resume that arrived before content existed, and clears the flag first so it runs
     * once.
     */
    private fun applyOnViewResumeIfNeed() {
        if (pendingOnResumeStatus) {
            pendingOnResumeStatus = false
            controlLifeCycle(true)
        }
    }

    private fun applyShareView(shareInfo: BaseShareInfo?) {
        if (shareInfo == null) return
        // The previous share view is recycled before a new connection replaces it.
        shareStateView?.recycle()
        shareStateView = LiveWallpaperConnection(context, this, widgetId, actionCallback, shareActionHandler)
    }

    private fun applyViewDataChanged(viewInfo: CardWidgetViewInfo?) {
        // Does nothing until a full card has been applied. The card updates its existing style
        // views in a main-dispatcher coroutine, and the period check runs on Dispatchers.IO; a
        // positive result reschedules the refresh.
        val cardView = lastUpdatedCardView ?: return
        AppDispatchers.main().launch {
            cardView.applyViewDataChanged(viewInfo?.ext1, context, normalStyleView, simpleStyleView,this@CardWidgetHostView, colorResources, actionCallback)
            val hasUpdatePeriodMinute = withContext(Dispatchers.IO) {
                viewInfo?.ext1?.let { cardView.checkHasUpdatePeriodMinute(it) } ?: false
            }
            if (hasUpdatePeriodMinute) {
                tryRefreshPeriodTime()
            }
        }
        // Runs as soon as launch returns, so it is not ordered after the data update inside the
        // coroutine.
        cardView.updateViewInfoJson(viewInfo?.viewJson)
    }

    private fun cancelAllJobs() {
        // Only jobs that are still active are cancelled and have their fields cleared.
        viewResumeJob?.takeIf { it.isActive }?.let { job -> job.cancel(); viewResumeJob = null }
        viewStopJob?.takeIf { it.isActive }?.let { job -> job.cancel(); viewStopJob = null }
        periodWorkJob?.takeIf { it.isActive }?.let { job -> job.cancel(); periodWorkJob = null }
        shareStateView?.recycle()
    }

    /**
     * 递归查找实现了IDeferringObserver的子View
     *
     * @param parent
     * @return true 找到并记录为childDeferringObserver 反之
     */
    private fun checkDeferringRecursively(parent: ViewGroup): Boolean {
        // The host excludes itself because it also implements IDeferringObserver; otherwise every
        // search would stop at the root.
        if (parent is IDeferringObserver && parent !is CardWidgetHostView) {
            childDeferringObserver = parent
            return true
        }
        // Throws CancellationException when a newer layout has cancelled this job, which aborts
        // the walk; runCatching in onLayout swallows it.
        deferringViewJob?.ensureActive()
        // Depth-first walk over visible ViewGroup children only, where the first match wins. A
        // match records the observer and stops the walk; leaf views are never tested.
        return parent.children.any {
            if (it is ViewGroup) {
                if (it.visibility == VISIBLE && checkDeferringRecursively(it)) true
                else false
            } else false
        }
    }

    /**
     * 计算去掉边距后的尺寸(dp)
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private fun computeSizeFromLayout(left: Int, top: Int, right: Int, bottom: Int): SizeF {
        // Converts the layout box minus padding to dp. For example, left 0, right 1080, 21 px
        // padding on each side and density 3 give (1080 - 42) / 3 = 346 dp.
        val density = resources.displayMetrics.density
        val widthDp = (right - left - paddingLeft - paddingRight) / density
        val heightDp = (bottom - top - paddingTop - paddingBottom) / density
        return SizeF(widthDp, heightDp)
    }

    private fun copyScrollStatus(preview: ViewGroup, progress: ViewGroup, smooth: Boolean) {
        // Reads the current page of the first pager in the view being left; without a pager there
        // is nothing to copy.
        val curIndex = findFirstViewPager(preview)?.let {
            when (it) {
                is ViewPager -> it.currentItem
                is ViewPager2 -> it.currentItem
                else -> -1
            }
        } ?: return

        runCatching {
            findFirstViewPager(progress)?.let {
                when (it) {
                    is ViewPager -> {
                        // setCurrentItem is skipped while a fake drag is in progress.
                        if (it.isFakeDragging) {
                            Logger.warn("targetPager.isFakeDragging")
                            return@let
                        }
                        it.setCurrentItem(curIndex, smooth)
                    }
                    is ViewPager2 -> {
                        if (it.isFakeDragging) {
                            Logger.warn("targetPager2.isFakeDragging")
                            return@let
                        }
                        it.setCurrentItem(curIndex, smooth)
                    }
                }
            }
        }.onFailure {
            Logger.error("Host", "copyScrollStatus error: $it")
        }
    }

    private fun dispatchVisibilityToChildView(v: View, value: Boolean) {
        // Delivers the value to the view itself and then to every descendant, depth first.
        if (v is IHostVisibilityObserver) {
            v.onHostVisibilityChange(value)
        }
        if (v is ViewGroup) {
            v.children.forEach {
                dispatchVisibilityToChildView(it, value)
            }
        }
    }

    /**
     * Depth-first search that returns the first ViewPager or ViewPager2 found; a pager's own
     * children are not searched.
     */
    private fun findFirstViewPager(container: ViewGroup): View? {
        val count: Int = container.childCount
        for (i in 0 until count) {
            val child: View = container.getChildAt(i)
            if (child is ViewGroup) {
                if (child is ViewPager || child is ViewPager2) {
                    return child
                } else {
                    findFirstViewPager(child)?.let {
                        return it
                    }
                }
            }
        }
        return null
    }

    private fun findNTPageIndicatorView(v: View): Boolean {
        // Unlike the deferring search, this one tests every view including leaves, and invisible
        // children too.
        if (v is IPageIndicatorController && v !is CardWidgetHostView) {
            pageIndicatorController = v
            return true
        }
        return if (v is ViewGroup) {
            v.children.any { findNTPageIndicatorView(it) }
        } else false
    }

    private fun generateId(): Int {
        // -1 is View.NO_ID, so a host without an id keys its saved state by widget id; save and
        // restore use the same key.
        return if (id == -1) widgetId else id
    }

    /**
     * 获取默认的widget view
     */
    protected open val defaultView: View
        get() {
            // A new view is built on every access, and the error view is used when no provider
            // info has been set.
            return if (providerInfo == null)
                errorView
            else
                CardViewFactory.createInitialLayout(context,providerInfo,this)
        }

    /**
     * 获取错误提示view
     *
     * @return text view
     */
    protected open val errorView: View
        get() = TextView(context).apply {
            // The text is looked up by name through ResourceLookup, on a half-transparent black
            // background (alpha 0x7f).
            text = resources.getString(ResourceLookup.getStringId("gadget_host_error_inflating"))
            setBackgroundColor(Color.argb(0x7f, 0, 0, 0))
        }

    /**
     * 获取默认的边距
     */
    private val defaultPadding: Rect
        get() = createDefaultPadding(context, null)

    /**
     * 异步解析远程资源
     *
     * @param cardView
     */
    private fun inflateAsync(cardView: CardView) {
        // Cancels the previous parse. A new one starts only when the signal is null, which
        // applyCardView ensures by clearing it first. The callback never retries.
        lastExecutionSignal?.cancel()
        if (lastExecutionSignal == null) {
            lastExecutionSignal = cardView.applyAsync(context, this, ParseCallback(cardView, false), colorResources, actionCallback)
        }
    }

    /**
     * Compares pair by pair by index. SparseIntArray keeps its keys sorted, so equal mappings line
     * up; for example {1:5, 2:7} against {1:5, 2:8} fails at index 1.
     */
    private fun isSameColorMapping(oldMapping: SparseIntArray, newMapping: SparseIntArray): Boolean = when {
        oldMapping.size() != newMapping.size() -> false
        else -> oldMapping.run {
            (0 until size()).forEach {
                if (keyAt(it) != newMapping.keyAt(it) ||
                    valueAt(it) != newMapping.valueAt(it)) {
                    return false
                }
            }
            true
        }
    }

    /**
     * 转发config改变事件到卡片
     *
     * @param newConfig
     */
    @MainThread
    private fun onConfigChanged(newConfig: Configuration) {
        // Only a card that is showing content receives the new configuration; in every other mode
        // the change is logged and dropped.
        when(currentViewMode){
            VIEW_MODE_CONTENT -> {
                lastUpdatedCardView?.onHostConfigChanged(newConfig)
            }
            else -> {
                Logger.warn("Host", "Can not call onHostConfigChanged method for view status = $currentViewMode")
            }
        }
    }

    private fun onHostVisibilityChanged(visible: Boolean) {
        // The order is: record visibility, then start or end animations, then resume or stop the
        // card, then toggle periodic refresh.
        lastHostVisibility = visible
        controlAnim(visible)
        controlLifeCycle(visible)
        // Periodic refresh is not toggled here when the host runs inside the com.android.systemui
        // package.
        if (context.packageName != "com.android.systemui") {
            controlPeriodRefresh(visible)
        }
        if (visible) {
            // A visible host re-points the stored work for this widget at the shared handler and
            // at itself as listener.
            val work = PeriodWorkManager.getWork(widgetId)
            work?.restoreReferences(PeriodWorkManager.getHandler(), this)
        }
    }

    /**
     * 转发OnViewResume事件到卡片
     */
    @MainThread
    private fun onViewResume() {
        when(currentViewMode){
            VIEW_MODE_CONTENT -> {
                // A newer resume replaces an unfinished one; the card's resume and the share
                // request run in a main-dispatcher coroutine.
                viewResumeJob?.takeIf { it.isActive }?.cancel()
                viewResumeJob = AppDispatchers.main().launch {
                    lastUpdatedCardView?.onHostViewResume()
                    applyShareStateViewRunnable.sendShareState()
                }
            }
            else -> {
                // Without content, the resume is deferred and replayed by applyOnViewResumeIfNeed
                // once content is applied.
                pendingOnResumeStatus = true
                Logger.warn("Host", "Can not call onHostViewResume method for view status = $currentViewMode")
            }
        }

    }

    /**
     * 转发OnViewStop事件到卡片
     */
    private fun onViewStop() {
        // Clearing the flag first means a stop that arrives before content cancels a deferred
        // resume.
        pendingOnResumeStatus = false
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> {
                viewStopJob?.takeIf { it.isActive }?.cancel()
                viewStopJob = AppDispatchers.main().launch {
                    lastUpdatedCardView?.onHostViewStop()
                }
            }

            else -> {
                Logger.warn("Host", "Can not call onHostViewStop method for view status = $currentViewMode")
            }
        }
    }

    private fun reapplyLastCardViews() {
        // The same applyCardViewRunnable still holds the last posted card and its animate flag, so
        // queuing it again re-applies that card. Callers set the mode to NOINIT beforehand.
        val sparseArray = SparseArray<Parcelable>()
        saveHierarchyState(sparseArray)
        deferring.runOnDeferringEnd(applyCardViewRunnable)
        restoreHierarchyState(sparseArray)
    }

    private fun registerBroadcastReceivers() {
        // Registers only when attached and showing content. A card whose config contains the NONE
        // action unregisters instead, and an empty list registers nothing.
        if (!isAttachedToWindow || currentViewMode != VIEW_MODE_CONTENT) return
        lastUpdatedCardView?.let {
            it.broadcastConfig?.run {
                if (contains(IntentAction.NONE.action)) {
                    unregisterConfigBroadcast()
                    return
                }
                if (isNotEmpty())
                    (broadcastListener ?:
                    BroadcastListener(this@CardWidgetHostView).also {
                        // One listener is created per host and reused for later registrations.
                        broadcastListener = it
                    }).let { listener ->
                        context.applicationContext.let { context ->
                            ConfigBroadcastManager.registerObserver(
                                context,
                                listener,
                                this.toMutableList()
                            )
                            Logger.info(TAG, "Add receiver for host = ${this@CardWidgetHostView}")
                        }
                    }
            }
        }
    }

    private fun registerComponentCallBack() {
        context?.registerComponentCallbacks(componentCallbacks)
    }

    private fun restoreInstanceState() {
        // -1 means no restored state is pending.
        if (delayedRestoredInflationId == -1L) {
            return
        }
        if (delayedRestoredInflationId != lastUpdatedCardViewId) {
            // A new card view has been applied since we saved the state; don't restore
            // the older state.
            return
        }
        // The pending state is consumed before dispatch, so it is applied at most once; exceptions
        // from children are logged rather than rethrown.
        delayedRestoredInflationId = -1L
        val toRestore = delayedRestoredState
        delayedRestoredState = null
        try {
            super.dispatchRestoreInstanceState(toRestore)
        } catch (e: Exception) {
            providerInfo?.pkgName.let {
                Logger.error("Host", "failed to restoreInstanceState for widget id: $widgetId, $it", e)
            }
        }
    }

    fun switchStyle(style: Int, setState: Boolean = true, smooth: Boolean = false) {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> {
                // Example: with initialStyle 1, switchStyle(2) targets simpleStyleView and copies
                // the pager page from normalStyleView, the view being left. The call is skipped
                // when the style is unchanged or the target view was never parsed.
                val styleView = if (style == 1) normalStyleView else simpleStyleView
                if (initialStyle == style || styleView == null) {
                    Logger.debug(TAG, "No need switch to style $style, initialStyle = $initialStyle, styleView = $styleView")
                    return
                }
                endAnim()
                initialStyle = style
                lastUpdatedCardView?.switchCardStyle(style)
                val source = if (style == 1) simpleStyleView else normalStyleView
                if (setState && source is ViewGroup && styleView is ViewGroup) {
                    copyScrollStatus(source, styleView, smooth)
                }
                // updatePeriod is false, because a style switch does not reschedule periodic
                // refresh.
                applyContent(styleView, null, false)
                startAnim()
            }

            else -> {
                // Outside CONTENT mode only the preference is stored; the next apply uses it to
                // pick the style view.
                initialStyle = style
                Logger.warn("Host", "Can not switch card style for view status = $currentViewMode, switch style to = $style")
            }
        }
    }

    private fun unRegisterComponentCallBacks() {
        context?.unregisterComponentCallbacks(componentCallbacks)
    }

    private fun unregisterConfigBroadcast() {
        broadcastListener?.let {
            context?.applicationContext?.let { context ->
                ConfigBroadcastManager.unregisterObserver(context, it)
            }
            Logger.info(TAG, "Remove receiver for host = $it")
        }
    }

    /**
     * 更新显示
     *
     * @param v 为null时显示错误view
     * @param e
     * @param updatePeriod 是否刷新周期刷新时间
     */
    fun applyContent(v: View?, e: Throwable?, updatePeriod: Boolean = true) {
        // A null view shows the error view, except when the error view is already showing. Share
        // info exists only when the card's view info has ext2; the content is then wrapped
        // together with a new share state view.
        isColorMappingChanged = false
        var baseView = v
        val shareInfo = lastUpdatedCardView?.widgetViewInfo?.run {
            if (hasExt2()) shareInfo else null
        }
        if (baseView == null) {
            if (currentViewMode == VIEW_MODE_ERROR) return
            // Returning early keeps repeated failures from rebuilding the error view.
            e?.let { Logger.error("Host", "Error inflating NTRemoteViews", it) }

            baseView = errorView
            currentViewMode = VIEW_MODE_ERROR
        } else if (shareInfo != null) {
            applyShareView(shareInfo)
            // A View can have only one parent, and addView throws if it still has one, so both
            // views are detached before being wrapped.
            baseView.parent?.let {
                Logger.warn("Host", "shareInfo != null, content has parent: $it")
                if (it is ViewGroup) {
                    shareStateView?.let { stateView ->
                        it.removeView(stateView.view)
                    }
                    it.removeView(baseView)
                }
            }
            baseView = FrameLayout(context).apply {
                addView(baseView)
                shareStateView?.let { stateView ->
                    addView(stateView.view)
                }
            }
        }

        prepareView(baseView)

        // The same rule applies to the final view; re-applying the current content removes it from
        // this host and adds it back.
        baseView.parent?.let {
            Logger.warn("Host", "applyContent v = content has parent: $it")
            if (it is ViewGroup) {
                it.removeView(baseView)
            }
        }
        addView(baseView)

        // The new view is added before the old one is removed.
        if (contentView != baseView) {
            removeView(contentView)
            contentView = baseView
        }
        // The share state is posted only for style 1 and only in CONTENT mode.
        if (initialStyle == 1 && currentViewMode == VIEW_MODE_CONTENT) {
            shareStateView?.let { applyShareStateViewRunnable.postShareView(it.view, shareInfo) }
        }
        if (updatePeriod) {
            tryRefreshPeriodTime()
        }
        // Registers the broadcasts that the newly applied card declares.
        registerBroadcastReceivers()
    }

    /**
     * 开始延迟事件
     *
     * @param timeout 延迟时间
     */
    override fun beginDeferring(timeout: Long) {
        // The host defers its own queued runnables and also those of the descendant observer found
        // after layout.
        deferring.beginDeferring(timeout)
        childDeferringObserver?.deferringController?.beginDeferring(timeout)
    }

    @MainThread
    fun cancelAnim() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onCancelAnim()
            else -> Logger.warn("Host", "Can not control anim for view status = $currentViewMode")
        }
    }

    /**
     * 控制host可见性变化后，卡片动画应该执行的操作
     *
     * @param visible 是否可见
     */
    open fun controlAnim(visible: Boolean) {
        if (visible) startAnim() else endAnim()
    }

    /**
     * 控制host onResume, onStop后，卡片应该执行的操作
     *
     * @param resume
     */
    open fun controlLifeCycle(resume: Boolean) {
        // Lifecycle changes are delivered through onViewResume or onViewStop, which keep the
        // CONTENT-mode check and the pending-resume handling.
        if (resume) onViewResume() else onViewStop()
    }

    open fun controlPeriodRefresh(start: Boolean) {
        periodRefreshWork?.setWorkEnabled(start)
    }

    /**
     * 恢复保存的状态
     *
     * @param container 状态容器
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        var jailedArray: SparseArray<Parcelable>? = null
        var inflationId = -1L
        // Reads the Bundle saved under the same key by dispatchSaveInstanceState. A failed read is
        // logged, a missing array becomes empty, and a missing id stays -1.
        val parcelable = container[generateId()]
        if (parcelable is Bundle) {
            runCatching {
                jailedArray = parcelable.getSparseParcelableArray<Parcelable>(KEY_JAILED_ARRAY)
            }.onFailure {
                Logger.warn(TAG, "HostView dispatchRestoreInstanceState error.")
            }
            inflationId = parcelable.getLong(KEY_INFLATION_ID, -1L)
        }
        if (jailedArray == null) {
            jailedArray = SparseArray<Parcelable>()
        }
        delayedRestoredState = jailedArray
        delayedRestoredInflationId = inflationId
        // Restores at once only when the saved id matches the applied card; otherwise the state
        // stays pending in delayedRestoredState.
        restoreInstanceState()
    }

    /**
     * 保存实例属性
     *
     * @param container
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Children save into a private array, so their view ids cannot collide with other hosts'
        // entries in the shared container. The array is stored with the applied card's id.
        val jailed = SparseArray<Parcelable>()
        super.dispatchSaveInstanceState(jailed)
        val state = Bundle()
        state.putSparseParcelableArray(KEY_JAILED_ARRAY, jailed)
        state.putLong(KEY_INFLATION_ID, lastUpdatedCardViewId)
        container.put(generateId(), state)
        container.put(generateId(), state)
    }

    @MainThread
    fun endAnim() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onEndAnim()
            else -> Logger.warn("Host", "Can not control anim for view status = $currentViewMode")
        }
    }

    /**
     * 结束延迟事件
     */
    override fun endDeferring() {
        deferring.endDeferring()
        childDeferringObserver?.deferringController?.endDeferring()
    }

    @MainThread
    fun getExtraInfo(): Bundle? {
        // The extra info comes from the card only in CONTENT mode; any other mode logs a warning
        // and returns null.
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> {
                return lastUpdatedCardView?.extraInfo
            }

            else -> Logger.warn("Host", "Can not get card extra info for view status = $currentViewMode")
        }
        return null
    }

    fun hideShareStateView() {
        shareStateView?.setVisibility(GONE)
    }

    fun isHostViewHasBeenUpdated(): Boolean {
        return lastCardViewHasBeenUpdated.get()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 之前初始化为false, 这里改为true
        lastHostVisibility = true
        registerComponentCallBack()
        registerBroadcastReceivers()
        registerAnimListeners()
    }

    override fun onCardRemoved(hostViewId: Int) {
        childDeferringObserver?.onCardRemoved(hostViewId)
    }

    override fun onCardVisibilityChanged(visible: Boolean) {
        // Runs on a real change, or on a repeated visible call while forceResumed is set. Example:
        // curScreenVisibility null with visible true passes, and a second true with forceResumed
        // false is ignored.
        if (curScreenVisibility != visible || (visible && forceResumed)) {
            curScreenVisibility = visible
            // Stays true while no content has been applied, so the next visible call is not
            // filtered out.
            forceResumed = currentViewMode == VIEW_MODE_NOINIT
            childDeferringObserver?.onCardVisibilityChanged(visible)
            if (!visible) {
                onViewStop()
            } else {
                onViewResume()
                // Only a visible card re-enables the share handler; becoming invisible does not
                // disable it here.
                shareActionHandler?.setEnabled(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters callbacks, broadcasts and anim listeners and cancels jobs before the
        // superclass detaches.
        unRegisterComponentCallBacks()
        unregisterConfigBroadcast()
        unregisterAnimListeners()
        cancelAllJobs()
        super.onDetachedFromWindow()
    }

    fun onHostViewRemoved(child: View, hostViewId: Int, isEmpty: Boolean) {
        if (child is IWidgetRemovedCallback) {
            // Each matching view in the subtree gets its removal callback in its own
            // main-dispatcher coroutine, plus the all-removed callback when isEmpty is true.
            AppDispatchers.main().launch {
                child.onWidgetViewRemoved(hostViewId)
                if (isEmpty) {
                    child.onAllWidgetViewRemoved()
                }
            }
        }
        if (child is ViewGroup) {
            child.children.forEach {
                onHostViewRemoved(it, hostViewId, isEmpty)
            }
        }
    }

    fun onHostViewVisibilityChanged(visible: Boolean) {
        // Unlike onRootViewResume and onRootViewStop, this toggles only periodic refresh and the
        // descendant visibility observers.
        controlPeriodRefresh(visible)
        dispatchVisibilityToChildView(this, visible)
    }

    /**
     * 捕获异常，显示默认的错误提示
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            // The measure failure is turned into an exception so that the catch block below
            // installs the error view.
            if (measureViewError) {
                measureViewError = false
                throw IllegalArgumentException("CurrentView onMeasure error!")
            }
            super.onLayout(changed, left, top, right, bottom)
            // Each successful layout cancels the previous search and relaunches it for the
            // deferring observer and the page indicator.
            deferringViewJob?.cancel()
            deferringViewJob = AppDispatchers.main().launch {
                runCatching {
                    checkDeferringRecursively(this@CardWidgetHostView)
                    findNTPageIndicatorView(this@CardWidgetHostView)
                }
            }
        } catch (e: RuntimeException) {
            Logger.error("Host", "Remote provider threw runtime exception, using error view instead", e)
            // The error view replaces the content during layout with the InLayout variants, so no
            // extra layout request is made.
            removeViewInLayout(contentView)
            val content = errorView
            prepareView(content)
            addViewInLayout(content, 0, content.layoutParams)
            // Measured exactly to the host's measured size, then laid out from 0,0 with the
            // padding added to its right and bottom extents.
            measureChild(content, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
            val l = paddingLeft
            val t = paddingTop
            content.layout(0, 0, l + content.measuredWidth + paddingRight, t + content.measuredHeight + paddingBottom)
            contentView = content
            currentViewMode = VIEW_MODE_ERROR
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A child that throws during measurement is logged, and the flag makes the next layout
        // show the error view.
        runCatching {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }.onFailure { e ->
            Logger.error("CardWidgetHostView onMeasure child error: $e")
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
            measureViewError = true
        }
    }

    override fun onPeriodTimeUp() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> {
                // A newer period tick cancels an unfinished one; the card's refresh runs in a
                // main-dispatcher coroutine.
                periodWorkJob?.takeIf { it.isActive }?.cancel()
                periodWorkJob = AppDispatchers.main().launch {
                    lastUpdatedCardView?.onHostViewPeriodTimeUp()
                }
            }

            else -> Logger.warn("Host", "Can not call onHostRefresh method for view status = $currentViewMode")
        }
    }

    @MainThread
    open fun onRootViewResume() {
        // The visible path is wrapped in a trace section so it shows in system traces.
        Trace.beginSection("HostView:onRootViewResume")
        onHostVisibilityChanged(true)
        Trace.endSection()
    }

    @MainThread
    open fun onRootViewStop() {
        onHostVisibilityChanged(false)
    }

    @MainThread
    fun pauseAnim() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onPauseAnim()
            else -> Logger.warn("Host", "Can not control anim for view status = $currentViewMode")
        }
    }

    protected open fun prepareView(view: View) {
        // Missing params default to MATCH_PARENT in both directions (-1), and the view is always
        // centered in the host.
        var requestedLayoutParams = view.layoutParams as FrameLayout.LayoutParams?
        if (requestedLayoutParams == null) {
            requestedLayoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        requestedLayoutParams.gravity = Gravity.CENTER
        view.layoutParams = requestedLayoutParams
    }

    open fun receiveBroadcast(action: String) {
        when (currentViewMode) {
            // Broadcasts reach the card only in CONTENT mode; BroadcastListener calls this with
            // the intent's action.
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onBroadcastReceive(action)
            else -> Logger.warn("Host", "Can not call onBroadcastReceive method for view status = $currentViewMode")
        }
    }

    @MainThread
    fun registerAnimListeners() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.registerAnimListener()
            else -> Logger.warn("Host", "Can not registerAnimListeners for view status = $currentViewMode")
        }
    }

    fun removeShareStateView() {
        shareStateView?.let {
            // When share info is present, applyContent makes the first child a wrapper that holds
            // the share view, so the view is removed from there.
            it.recycle()
            (getChildAt(0) as? ViewGroup)?.removeView(it.view)
            shareStateView = null
        }
    }

    open fun resetAppWidget(info: CardWidgetMetaInfo?) {
        // Reuses the current widget id with new provider info.
        setAppWidget(widgetId, info)
    }

    open fun resetColorResources() {
        // Does nothing unless a mapping was set. Clearing it marks the mapping as changed and
        // re-applies the last card without color resources.
        if (colorResources != null) {
            colorResources = null
            colorMappingArray = null
            isColorMappingChanged = true
            currentViewMode = VIEW_MODE_NOINIT
            reapplyLastCardViews()
        }
    }

    @MainThread
    fun resumeAnim() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onResumeAnim()
            else -> Logger.warn("Host", "Can not control anim for view status = $currentViewMode")
        }
    }

    open fun setAppWidget(appWidgetId: Int, info: CardWidgetMetaInfo?) {
        widgetId = appWidgetId
        providerInfo = info
        // setPadding takes pixels, so the default padding is 21 px on each side whatever the
        // density; a card name from the info becomes the content description.
        defaultPadding.let { setPadding(it.left, it.top, it.right, it.bottom) }
        info?.let { contentDescription = it.getCardName(context) }
    }

    open fun setColorResources(colorMapping: SparseIntArray) {
        // An unchanged mapping returns early. The clone keeps later changes by the caller from
        // affecting the next comparison.
        if (colorMappingArray != null && isSameColorMapping(colorMappingArray!!, colorMapping)) return
        colorMappingArray = colorMapping.clone()
        colorResources = colorMappingArray?.let { ColorResourcesLoader.create(context, it) }
        isColorMappingChanged = true
        // Mode resets to NOINIT until the re-applied card reaches CONTENT again.
        currentViewMode = VIEW_MODE_NOINIT
        reapplyLastCardViews()
    }

    fun getActionCallback(): ActionCallback? = actionCallback

    fun setHandler(handler: ActionCallback?) {
        actionCallback = handler
    }

    /**
     * 显示指示器
     */
    fun showIndicatorAnimator() {
        // The lambda reads pageIndicatorController when it runs, so a controller found by the
        // post-layout search within the 200 ms delay is still used.
        postDelayed({
            pageIndicatorController?.showIndicatorAnimator()
        }, if (pageIndicatorController == null) 200L else 0L)
    }

    fun showShareStateView() {
        shareStateView?.setVisibility(VISIBLE)
    }

    @MainThread
    fun startAnim() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.onStartAnim()
            else -> Logger.warn("Host", "Can not control anim for view status = $currentViewMode")
        }
    }

    open fun tryRefreshPeriodTime() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> {
                // Looks up shared work for this widget. Example: period 30 and no work registers
                // new work; existing work with period -1 is set to -1 and removed from the
                // manager, though the field still refers to it.
                periodRefreshWork = PeriodWorkManager.getWork(widgetId)
                val periodTime = getPeriodTime()
                if (periodRefreshWork == null) {
                    if (periodTime != -1) {
                        // 该卡片存在周期刷新时间, 但是还没有加入work, 执行此次添加
                        val work = PeriodRefreshWork(getPeriodTime(), PeriodWorkManager.getHandler(), this)
                        PeriodWorkManager.putWork(widgetId, work)
                        periodRefreshWork = work
                    }
                } else {
                    periodRefreshWork?.let {
                        it.setPeriodMinutes(periodTime)
                        it.restoreReferences(PeriodWorkManager.getHandler(), this)
                    }
                    if (periodTime == -1) {
                        // 周期刷新时间无效, 移除对应work
                        PeriodWorkManager.removeWork(widgetId)
                    }
                }
                // 刷新周期开始
                if (lastHostVisibility) periodRefreshWork?.start()
            }
            else -> periodRefreshWork?.setPeriodMinutes(-1)
        }
    }

    @MainThread
    fun unregisterAnimListeners() {
        when (currentViewMode) {
            VIEW_MODE_CONTENT -> lastUpdatedCardView?.unregisterAnimListener()
            else -> Logger.warn("Host", "Can not unregisterAnimListeners for view status = $currentViewMode")
        }
    }

    /**
     * 更新卡片视图
     *
     */
    open fun updateAppWidget(widgetViewInfo: CardWidgetViewInfo?) {
        // Null info, or info without viewJson, yields a null card, which applyCardView turns into
        // the default view.
        val cardView = widgetViewInfo?.takeIf { it.viewJson != null }?.run {
            CardView(context, widgetId, this, parseSimpleCard, initialStyle)
        }
        // The card is recorded before it is applied, so events forwarded in the meantime already
        // reach the new card.
        lastUpdatedCardView = cardView
        applyCardViewRunnable.postCardView(cardView)
    }

    fun updateShareWidgetState(shareInfo: BaseShareInfo) {
        shareStateView?.updateShareInfo(shareInfo)
    }

    /**
     * 部分刷新卡片数据
     *
     * @param widgetViewInfo
     */
    open fun viewDataChanged(widgetViewInfo: CardWidgetViewInfo?) {
        partApplyCardViewRunnable.postViewInfo(widgetViewInfo)
    }

    open fun getPeriodTime(): Int {
        // -1 means there is no periodic refresh, both outside CONTENT mode and when no card
        // exists.
        return if (currentViewMode != VIEW_MODE_CONTENT) -1
        else lastUpdatedCardView?.periodTime ?: -1
    }

    /**
     * 广播接收器
     *
     */
    class BroadcastListener(host: CardWidgetHostView) : ConfigBroadcastManager.BroadcastObserver {
        /**
         * The weak reference keeps the manager's registration from keeping a detached host alive;
         * a null action is passed on as an empty string.
         */
        private val hostRef = WeakReference(host)
        override fun onBroadcastReceive(intent: Intent) {
            hostRef.get()?.receiveBroadcast(intent.action ?: "")
        }
    }

    private inner class ParseCallback(private val cardView: CardView, private val asyncRetry: Boolean) : ViewEventListener {
        /**
         * Success path: switches to CONTENT, keeps both style views, posts the one chosen by
         * initialStyle, replays a pending resume and clears the signal before calling the subclass
         * hook.
         */
        override fun onSelectionCleared(normalView: View?, simpleView: View?) {
            currentViewMode = VIEW_MODE_CONTENT
            normalStyleView = normalView
            simpleStyleView = simpleView
            val content = if (initialStyle == 1) normalStyleView else  simpleStyleView
            applyContentRunnable.postContent(content, null)
            applyOnViewResumeIfNeed()
            lastExecutionSignal = null
            onParseFinished(normalStyleView, simpleStyleView, initialStyle)
            Logger.debug(TAG, "Call back content parse successfully")
        }

        override fun onError(e: Throwable?) {
            // With asyncRetry set, parsing is tried once more without color resources; otherwise
            // the error view is applied directly.
            if (asyncRetry) {
                lastExecutionSignal = cardView.applyAsync(context, this@CardWidgetHostView, ParseCallback(cardView, false), null)
            } else {
                applyContent(null, e)
            }
            lastExecutionSignal = null
            onParseError(e)
            Logger.warn(TAG, "Call back parser content error, e = ${e?.message}")
        }
    }
}
