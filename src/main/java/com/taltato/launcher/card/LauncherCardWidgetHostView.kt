/*
 * Hosts a card widget on the launcher workspace and coordinates its touch handling,
 * wallpaper-based colors and desktop visibility. On ACTION_DOWN it registers as touch-complete
 * listener on the drag layer and workspace. When a background scan has found scrollable
 * descendants, it also asks those containers not to intercept, so the card's content can scroll.
 * The long-press helper watches the same events, and a long click withdraws those requests. Each
 * layout reruns the scan on a cached executor and, outside drag mode, reports the card's bounds to
 * the color extractor, whose callback is registered only while attached and is applied through
 * post. Desktop visibility is cached as a tri-state int, recomputed from the launcher's started
 * state and the shown screen, and hiding closes any arrow tip.
 */
package com.taltato.launcher.card

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.binder.ExecutorUtils
import app.binder.Logger
import app.launcher.anim.ClickTracker
import app.layout2.isTouchInsideView
import com.android.launcher3.CheckLongPressHelper
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.dragndrop.LauncherDragView
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.views.ArrowTipView
import com.android.launcher3.views.BaseDragLayer
import com.android.launcher3.widget.LauncherAppWidgetHostView
import com.android.launcher3.widget.LocalColorExtractor
import com.taltato.cardwidget.IHorizontalScrollableView
import com.taltato.cardwidget.IVerticalScrollableView
import com.taltato.launcher.popup.NtCardArrowTipView
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import com.android.launcher3.util.Themes
import callback.ActionCallback

open class LauncherCardWidgetHostView(context: Context, actionCallback: ActionCallback? = null) :
    BaseLauncherCardHostView(
        context,
        actionCallback
    ), BaseDragLayer.TouchCompleteListener, View.OnLongClickListener, LocalColorExtractor.Listener {
    private val TAG = "LauncherCardWidgetHostView"
    /**
     * Fed from both onInterceptTouchEvent and onTouchEvent; this view is also passed as its
     * long-click listener, so onLongClick runs when the press fires.
     */
    private val longPressHelper: CheckLongPressHelper = CheckLongPressHelper(this,this)
    /**
     * True between startDrag and endDrag; while set, onLayout and updateWidgetColor report nothing
     * and only handleDrag feeds the color extractor.
     */
    private var isInDragMode: Boolean = false
    private val launcher = Launcher.getLauncher(context)
    private val colorExtractor = LocalColorExtractor.defaultInstance()
    /**
     * Holds the bounds from the last qualifying onLayout, relative to the parent;
     * updateWidgetColor resends it, so it stays all zeros until such a layout happens.
     */
    private val tempRect = Rect()
    private var cellChildViewPreLayoutListener: LauncherAppWidgetHostView.CellChildViewPreLayoutListener? = null
    /**
     * Consumed and reset the next time updateCardVisibility finds the card visible, so the
     * indicator animation plays once per request.
     */
    var isNeedShowPageIndicator = false
    private var arrowTipViewRef: WeakReference<ArrowTipView>? = null

    /**
     * -1 means not yet computed, 1 visible on the desktop, 0 hidden; read and written only through
     * isInDeskTopVisibility.
     */
    private var inDeskTopVisibility: Int = -1
    /**
     * Set only for pending-install cards; while non-null, ACTION_DOWN leaves the ClickTracker
     * unfinished.
     */
    private var clickOptsForRecentReverse: Runnable? = null

    /**
     * 检测卡片是否是可滚动的，包括横向和纵向，进而决定cling时是否拦截事件
     */
    private val isScrollable = AtomicBoolean(false)
    /**
     * Set for a visible IHorizontalScrollableView that reports horizontal scrolling. Both flags
     * are atomic because the scan writes them on an executor thread while touch handling reads
     * them on the UI thread.
     */
    private val isHScrollable = AtomicBoolean(false)

    /**
     * The flag is ignored; visibility is recomputed from the launcher and the workspace's current
     * page.
     */
    override fun controlLifeCycle(isLauncherVisible: Boolean) {
        updateCardVisibility()
    }

    private val workspaceCurrentScreenId: Int
        get() {
            with(launcher.workspace) {
                return getScreenIdForPageIndex(currentPage)
            }
        }

    private var isInDeskTopVisibility: Boolean
        get() {
            // Computed lazily on the first read, against the current workspace page.
            if (inDeskTopVisibility == -1) {
                updateDeskTopVisibility()
            }
            return inDeskTopVisibility == 1
        }
        set(value) {
            inDeskTopVisibility = if (value) 1 else 0
        }

    // Visible on the desktop only when the launcher is started and the card sits on the given (or current) screen
    private fun updateDeskTopVisibility(screenId: Int? = null) {
        val currentScreenId = screenId ?: workspaceCurrentScreenId
        isInDeskTopVisibility = launcher.isStarted && this.screenId == currentScreenId
    }

    private fun updateCardVisibility() {
        updateCardVisibility(workspaceCurrentScreenId)
    }

    /**
     * Recomputes against the given screen rather than the current page, closes the tip when
     * hidden, and notifies the base class on every call, even when the state is unchanged.
     */
    fun updateCardVisibility(screenId: Int) {
        updateDeskTopVisibility(screenId)
        if (!isInDeskTopVisibility) {
            closeArrowTip()
        }
        onCardVisibilityChanged(this.isInDeskTopVisibility)
        if (isInDeskTopVisibility && isNeedShowPageIndicator) {
            showIndicatorAnimator()
            isNeedShowPageIndicator = false
        }
    }

    /**
     * Both flags are cleared before the walk starts, so a read during the scan can briefly see
     * false; runCatching swallows any exception from the walk and keeps whatever flags were set by
     * then.
     */
    private fun asyncUpdateScrollable() {
        ExecutorUtils.executeCached {
            isScrollable.set(false)
            isHScrollable.set(false)
            runCatching {
                checkScrollableRecursively(this)
            }
        }
    }

    private fun canUpdateWorkSpaceLocation(): Boolean {
        // Location is reported only for card items outside drag mode, and not while the view sits
        // inside a LauncherDragView.
        return !isInDragMode && tag is CardWidgetItemInfo && parent !is LauncherDragView
    }

    /**
     * Depth-first over visible ViewGroup descendants, starting at this view. It returns true only
     * once both flags are set, so a card with just one kind of scrolling walks its whole visible
     * tree.
     */
    private fun checkScrollableRecursively(viewGroup: ViewGroup): Boolean {
        //纵向可滚动
        if (!isScrollable.get() && (viewGroup is AdapterView<*>
            || viewGroup is ViewPager
            || viewGroup is ViewPager2
            || (viewGroup is IVerticalScrollableView && viewGroup.isVScrollable))
        ) {
            isScrollable.set(true)
        }
        //横向可滚动
        if (!isHScrollable.get() && viewGroup is IHorizontalScrollableView &&
            viewGroup.isHScrollable && viewGroup.visibility == View.VISIBLE
        ) {
            isHScrollable.set(true)
        }
        // Early exit, for example a ViewPager ancestor plus a visible horizontal scroller below it
        // stops the walk at that scroller.
        if (isHScrollable.get() && isScrollable.get()) {
            return true
        }

        for (view in viewGroup.children) {
            if (view is ViewGroup) {
                // Hidden subtrees are skipped, and plain Views are never inspected because only
                // ViewGroups are passed down.
                val curVisible = view.visibility == View.VISIBLE
                if (curVisible && checkScrollableRecursively(view)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The extractor stops calling back into a detached view; onAttachedToWindow registers
        // again.
        colorExtractor.setListener(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        colorExtractor.setListener(this)
    }


    override fun onColorsChanged(colorRes: SparseIntArray?) {
        colorRes?.let {
            // A null map is ignored; the colors are applied in a posted runnable on the view's
            // thread.
            post {
                setColorResources(colorRes)
            }
        }
    }

    override fun onCardRemoved(i: Int) {
        super.onCardRemoved(i)
        // Drops the listener registrations that every ACTION_DOWN makes.
        launcher.dragLayer.removeTouchCompleteListener(this)
        launcher.workspace.removeTouchCompleteListener(this)
    }

    override fun cancelLongPress() {
        super.cancelLongPress()
        longPressHelper.cancelLongPress()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Only the down event sets up interception; the rest of the gesture just feeds the
        // long-press helper.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!hasRecentReverse()) {
                if (canFastFinish()) {
                    ClickTracker.finish()
                } else {
                    ClickTracker.requestFinish()
                }
            }
            val dragLayer = launcher.dragLayer
            // The drag layer is held back only when the last scan found a vertical scroller and
            // the touch lands inside the first child.
            if (isScrollable.get() && isTouchInsideView(
                    getChildAt(0), event
                )
            ) {
                dragLayer.requestDisallowInterceptTouchEvent(true)
            }
            dragLayer.setTouchCompleteListener(this)
            val workspace = launcher.workspace
            if (isHScrollable.get() && isTouchInsideView(
                    getChildAt(0), event
                )
            ) {
                workspace.requestDisallowInterceptTouchEvent(true)
            }
            workspace.setTouchCompleteListener(this)
        }
        longPressHelper.onTouchEvent(event)
        // Once the long press has fired, intercepting sends the rest of the gesture to this view's
        // onTouchEvent.
        return longPressHelper.hasPerformedLongPress()
    }


    override fun beginDeferringUpdates() {
        beginDeferring(1000)
    }

    override fun endDeferringUpdates() {
        endDeferring()
    }

    override fun onTouchComplete() {
        // Called when the drag layer or workspace sees the gesture end; a press that has not fired
        // yet is cancelled, so it cannot fire after the finger lifts.
        if (!longPressHelper.hasPerformedLongPress()) {
            longPressHelper.cancelLongPress()
        }
    }

    open fun endDrag() {
        isInDragMode = false
        // endDrag操作只请求Layout，不做updateLocation操作，因为在onLayout能获取到UI布局完毕后的位置
        requestLayout()
    }

    open fun startDrag() {
        isInDragMode = true
        //startDrag操作为保留上次的arrowTip浮动视图和ColorExtractor材质color
    }

    override fun setCellChildViewPreLayoutListener(cellChildVP: LauncherAppWidgetHostView.CellChildViewPreLayoutListener?) {
        cellChildViewPreLayoutListener = cellChildVP
    }

    override fun clearCellChildViewPreLayoutListener() {
        setCellChildViewPreLayoutListener(null)
    }

    override fun getCellChildViewPreLayoutListener(): LauncherAppWidgetHostView.CellChildViewPreLayoutListener? {
        return cellChildViewPreLayoutListener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        asyncUpdateScrollable()
        if (canUpdateWorkSpaceLocation()) {
            val cardWidgetItemInfo = tag as CardWidgetItemInfo
            // Stored for updateWidgetColor to resend later without a new layout.
            tempRect.set(left, top, right, bottom)
            colorExtractor.setWorkspaceLocation(
                tempRect, parent as View, cardWidgetItemInfo.screenId
            )
        }
    }

    /**
     * During a drag, onLayout reports nothing, so the caller supplies the drag rect, root and
     * screen here.
     */
    fun handleDrag(rectPort: Rect, root: View, draggingScreenId: Int) {
        if (isInDragMode) {
            colorExtractor.setWorkspaceLocation(rectPort, root, draggingScreenId)
        }
    }

    fun updateWidgetColor() {
        //只更新cardWidget卡片，workspace shortcut和widget不牵涉这部分逻辑
        if (canUpdateWorkSpaceLocation()) {
            val cardWidgetItemInfo = tag as CardWidgetItemInfo
            // Reuses tempRect from the last onLayout rather than measuring again.
            colorExtractor.setWorkspaceLocation(
                tempRect, parent as View, cardWidgetItemInfo.screenId
            )
        }
    }

    override fun isReconfigurable(): Boolean {
        return cardWidgetInfo?.isConfigurable() == true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        longPressHelper.onTouchEvent(event)
        // Always consumes, so the gesture stays with this view and the helper also sees the up or
        // cancel event.
        return true
    }

    override fun onLongClick(v: View?): Boolean {
        // Withdraws the non-intercept requests made on ACTION_DOWN so the drag layer and workspace
        // can take over the gesture.
        if (isScrollable.get()) {
            launcher.dragLayer.requestDisallowInterceptTouchEvent(false)
        }
        if (isHScrollable.get()) {
            launcher.workspace.requestDisallowInterceptTouchEvent(false)
        }
        v?.performLongClick()
        return true
    }

    /**
     * Subclasses return false to make ACTION_DOWN call ClickTracker.requestFinish instead of
     * finish.
     */
    protected open fun canFastFinish(): Boolean {
        return true
    }

    override fun prepareForRecentAnimReverse(clickOption: Runnable) {
        // Requires the tag to be a CardWidgetItemInfo, otherwise the cast throws; for non-pending
        // cards any earlier stored action is kept.
        val tag = tag as CardWidgetItemInfo
        Logger.log(TAG, "prepareForRecentAnimReverse:${tag.isPendingInstall}")
        if (tag.isPendingInstall) clickOptsForRecentReverse = clickOption
    }

    fun clickForRecentAnimReverse(): Boolean {
        val tag = tag as CardWidgetItemInfo
        Logger.log(TAG, "clickForRecentAnimReverse:${tag.isPendingInstall}")
        // Runs the stored click once and clears it, so a second call returns false.
        if (clickOptsForRecentReverse != null) {
            clickOptsForRecentReverse!!.run()
            clickOptsForRecentReverse = null
            return true
        }
        return false
    }

    override fun hasRecentReverse(): Boolean {
        return clickOptsForRecentReverse != null
    }

    override fun resetRecentReverseOpts() {
        clickOptsForRecentReverse = null
    }

    private fun closeArrowTip() {
        // If the tip was already collected, the weak reference yields null and nothing is closed.
        arrowTipViewRef?.get()?.close(false)
        arrowTipViewRef = null
    }

    fun showArrowTip(title: String, point: Point) {
        // Shown only in the normal launcher state while the card is on the visible screen; any
        // previous tip is closed first, so at most one is tracked.
        if (launcher.stateManager.state == LauncherState.NORMAL && isInDeskTopVisibility) {
            closeArrowTip()
            val arrowTipView = NtCardArrowTipView(
                context!!, false, R.layout.share_widget_arrow_toast
            )
            arrowTipView.setArrowColor(
                Themes.getAttrColor(
                    arrowTipView.context,
                    android.R.attr.colorPrimary
                )
            )
            arrowTipView.setMinMargin(R.dimen.share_widget_tip_view_min_margin)
            arrowTipView.setMaxTipMaxWidthResId(R.dimen.share_widget_tip_view_max_text_width)
            arrowTipViewRef = WeakReference(arrowTipView)
            arrowTipView.showAtLocation(title, point.x, point.y, false)
        } else {
            Logger.log(TAG, "showArrowTipInternal is failed because card view is invisibility.")
        }
    }

    /**
     * Falls back to -1 when the tag is not an ItemInfo.
     */
    val screenId: Int
        get() {
            val tag = this.tag
            if (tag is ItemInfo) return tag.screenId
            return -1
        }

    /**
     * Derived from appWidgetInfo on each read; null while no provider info is bound.
     */
    val cardWidgetInfo: CardWidgetProviderInfo?
        get() {
            val appWidgetProviderInfo = appWidgetInfo ?: return null
            return CardWidgetProviderInfo.fromMetaInfo(context, appWidgetProviderInfo)
        }


    override val errorView: View get() {
        val tag: CardWidgetItemInfo? = tag as? CardWidgetItemInfo
        if (tag == null) {
            FileLog.d(TAG, "getErrorView tag is null, return")
            return super.errorView
        }
        FileLog.d(TAG, "getErrorView widgetId:${tag.widgetId} restoreStatus:${tag.restored}")
        // With restore flag 8 set, the loading layout replaces the base error view.
        if (tag.hasRestoreFlag(8)) {
            return inflater.inflate(R.layout.appwidget_loading, this, false)
        }
        return super.errorView
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Non-card tags stop after the base handling.
        val tag: CardWidgetItemInfo = tag as? CardWidgetItemInfo ?: run {
            FileLog.d(TAG, "onViewAdded tag is null, return")
            return
        }
        // If the same flag is still set when a child is added, the item is written back to the
        // database.
        if (tag.hasRestoreFlag(8)) {
            FileLog.d(TAG, "onViewAdded completeRestoreCardWidget ${tag.widgetId}")
            Launcher.getLauncher(context).modelWriter.updateItemInDatabase(tag)
        }
    }
}
