/*
 * A ViewGroup that shows a folder icon's preview app icons and hands all slot geometry to a layout
 * manager picked from the folder type. On measure, the manager computes offsets and fills each
 * child's FolderLayoutParams; onLayout then places each child at those values. updatePreviewItems
 * rebuilds the children from a pooled list of icon views, and onTypeChange swaps the manager and
 * adds transition animators to a caller-owned AnimatorSet. Positions or angles are recorded into
 * lastItemPositions and lastItemRadian before children are removed and read back when animating.
 * onFolderClose shows the closing page's icons and scrolls back to the first page.
 */
package com.taltato.launcher.folder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.IntProperty
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.annotation.RequiresApi
import androidx.core.view.children
import app.layout2.animateTranslationAlongArc
import app.layout2.playTranslationAnimations
import app.binder.Logger
import app.launcher.folder.BaseFolderIconLayout
import app.launcher.folder.BigFolderLayout
import app.launcher.folder.CirclePreviewManager
import app.launcher.folder.CircleFolderLayout
import app.launcher.folder.CoverPreviewManager
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.util.LauncherBindableItemsContainer
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.views.NTBubbleTextView
import java.util.function.Predicate

class BigFolderIconContainer(context: Context,
    val info: FolderInfo,
                             val onLongClick: ((NTBubbleTextView) -> Boolean)? = null)
    : ViewGroup(context) {
    companion object {
        const val SCALE_BIG = 0.41f
        const val DURATION = 200L
        /**
         * Default curve used by playAnim when no interpolator is passed.
         */
        val INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)
        private val FIRST_ITEM_INTERPOLATOR = PathInterpolator(0f, 0f, 0f, 1f)
        private const val FIRST_ITEM_DURATION = 350L
        private const val TAG = "BigFolderIconContainer"
        private const val SLIDE_IN_FIRST_PAGE_ANIMATION_DURATION_DELAY = 100L
        private const val SLIDE_IN_FIRST_PAGE_ANIMATION_DURATION = 300L

        /**
         * Exposes scrollX as an animatable property so onFolderClose can run an ObjectAnimator on
         * the container's scroll.
         */
        private val SCROLL_X: Property<View, Int> = object : IntProperty<View>("scrollX") {
            override fun setValue(view: View, value: Int) {
                view.scrollX = value
            }

            override fun get(view: View): Int {
                return view.scrollX
            }
        }
    }


    private val activityContext: ActivityContext = ActivityContext.lookupContext(context);
    /**
     * Lazy because the device profile is read only on first use. It is the first entry's folder
     * columns times rows: 3 columns by 4 rows gives 12, so page 2 starts at item 24.
     */
    private val maxItemsPerPage by lazy {
        val inv = activityContext.deviceProfile.inv
        inv.numFolderColumns[0] * inv.numFolderRows[0]
    }

    /**
     * Pool of icon views for the first getRowCount app contents, reused across rebuilds and
     * trimmed or grown from its end.
     */
    private val firstPageViews = ArrayList<NTBubbleTextView>()
    /**
     * Views for the page being closed. They are attached only while the slide-back animation runs
     * and are emptied by removeCurrentPageView.
     */
    private val currentPageViews = ArrayList<NTBubbleTextView>()
    /**
     * Child bounds captured before a type switch and read by normalTypeAnimation as start points.
     */
    private val lastItemPositions = ArrayList<RectF>()//用于类型切换时的介绍
    /**
     * Arc angles of children captured before a rebuild. itemChangeAnim reads them and then clears
     * them.
     */
    private val lastItemRadian = ArrayList<Double>()
    private var basePreviewManager: BaseFolderIconLayout

    /**
     * The manager must exist before the first measure, because onMeasure and measureChild call
     * into it.
     */
    init {
        setClipToOutline(true)
        basePreviewManager = updatePreviewManager()
    }

    /**
     * The pool is resized to the number of preview items, keeping existing views. In the circle
     * case, angles are recorded before removeAllViews wipes the children. The arc animation runs
     * only when the rebuild produced more children than recorded angles: with 2 angles and 3
     * children, the first two move along the arc and the new third one has no start angle.
     */
    @RequiresApi(35)
    fun updatePreviewItems(needExcuteAnim: Boolean = false) {
        val firstPageViews: List<WorkspaceItemInfo> =
            info.getAppContents().take(basePreviewManager.getRowCount())
        while (firstPageViews.size < this.firstPageViews.size) {
            this.firstPageViews.removeLast()
        }
        while (firstPageViews.size > this.firstPageViews.size) {
            this.firstPageViews.add(createNewView())
        }
        if (needPlayCircle(needExcuteAnim)) {
            recordLastRadian()
        }
        removeAllViews()
        // Children are rebuilt from scratch here, so every child-count check after this line sees
        // the new set.
        basePreviewManager.createAndAddView(firstPageViews, this.firstPageViews, onLongClick)
        if (needPlayCircle(needExcuteAnim) && childCount > lastItemRadian.count()) {
            itemChangeAnim()
        }
    }

    /**
     * Only refreshes existing pooled views whose tag passes the predicate; no view is added or
     * removed. Each tag is cast to WorkspaceItemInfo.
     */
    fun updatePreviewItems(itemCheck: Predicate<ItemInfo>) {
        firstPageViews.asSequence().filter { itemCheck.test(it.tag as WorkspaceItemInfo) }.forEach { view ->
            (view.tag as WorkspaceItemInfo).let { itemInfo ->
                view.applyFromWorkspaceItem(itemInfo)
            }
        }

    }

    private fun createNewView(): NTBubbleTextView {
        // Inflated with a null root and not attached, so it can be added to this container later.
        return LayoutInflater.from(context).inflate(R.layout.app_icon, null, false) as NTBubbleTextView
    }

    val allPreviewSize: Int
        get() = basePreviewManager.getRowCount()
    /**
     * True in right-to-left locales; passed to the manager so slots are mirrored.
     */
    private fun invertLayoutHorizontally(): Boolean {
        return Utilities.isRtl(resources)
    }

    /**
     * Only reached when needPlayCircle is true, so the cast to CirclePreviewManager holds. Each
     * recorded child is re-measured to get its new lp.radian and moves along a circle around the
     * container center, from its old angle to the new one, with the manager's radius.
     */
    private fun itemChangeAnim() {
        val localSet = AnimatorSet()

        val circleFolderManager = basePreviewManager as CirclePreviewManager
        circleFolderManager.computeOffsets(measuredWidth, measuredHeight)
        var index = 0
        children.forEach { view: View ->
            if (index < lastItemRadian.count()) {
                val lp = view.layoutParams as FolderLayoutParams
                measureChild(view)
                val radian = lastItemRadian[index]
                val target = Rect(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height)
                view.animateTranslationAlongArc(
                    PointF(target.exactCenterX(), target.exactCenterY()),
                    Point(measuredWidth / 2, measuredHeight / 2), radian,
                    lp.radian, circleFolderManager.circleRadius
                ) { animator ->
                    if (childCount == 3) {
                        //如果只有三个，就使用 FirstItemAnimation
                        playAnim(localSet, animator, FIRST_ITEM_DURATION, FIRST_ITEM_INTERPOLATOR)
                    } else {
                        playAnim(localSet, animator)
                    }
                }
            }
            index++
        }
        // Cleared so stale angles cannot feed a later rebuild.
        lastItemRadian.clear()

        localSet.start()
    }

    /**
     * Adds animators to localSet but does not start it; the caller does. A child with a recorded
     * old position scales from old width over new width (old 60, new 120 gives 0.5 up to 1) and
     * translates from the old center. A child without one fades in from 0 and starts from the
     * container center.
     */
    private fun normalTypeAnimation(localSet: AnimatorSet) {
        basePreviewManager.computeOffsets(measuredWidth, measuredHeight)
        var index = 0

        children.forEach { view: View ->
            val lp = view.layoutParams as FolderLayoutParams
            measureChild(view)

            val target = Rect(
                lp.left, lp.top,
                lp.left + lp.width, lp.top + lp.height
            )
            // The recorded count is capped at the row count, so extra old positions are ignored.
            val (x, y) = if (index < lastItemPositions.size.coerceAtMost(basePreviewManager.getRowCount())) {
                lastItemPositions[index].let { origin ->
                    val scale = origin.width() / lp.width
                    val scaleXOAnim = ObjectAnimator.ofFloat(view, LauncherAnimUtils.SCALE_PROPERTY, scale, 1f)
                    playAnim(localSet, scaleXOAnim)
                    (origin.centerX() - target.exactCenterX()) to
                        (origin.centerY() - target.exactCenterY())
                }

            } else {
                val oAlphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
                playAnim(localSet, oAlphaAnim)
                (measuredWidth / 2 - target.exactCenterX()) to
                    (measuredHeight / 2 - target.exactCenterY())
            }
            // Translation is added only for children inside the preview slot count.
            if (index < basePreviewManager.getRowCount()) {

                view.playTranslationAnimations(x, y) { animator ->
                    playAnim(localSet, animator)
                }
            }

            index++
        }

        // Outline clipping is off while the set runs, so icons starting outside the outline stay
        // visible, and back on when it ends.
        localSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                setClipToOutline(true)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                setClipToOutline(false)
            }
        }

        )
    }

    /**
     * Order matters. The manager is replaced first, and the pool is cleared so new views are
     * inflated. Positions are read from the still-attached old children before updatePreviewItems
     * removes them. When the old type is 3, nothing is recorded and no animation is added. The
     * same applies for a cover type or a null set.
     */
    @RequiresApi(35)
    fun onTypeChange(localSet: AnimatorSet? = null, oldType: Int) {
        basePreviewManager = updatePreviewManager()
        firstPageViews.clear()
        if (oldType != 3) {
            recordLastPosition()
        }
        updatePreviewItems()

        if (info.isCoverType() || oldType == 3 || localSet == null) return
        normalTypeAnimation(localSet)

    }

    /**
     * True only if animation is requested, the manager is the circle one, and all contents fit in
     * its slot count.
     */
    private fun needPlayCircle(needExcuteAnim: Boolean) =
        needExcuteAnim && basePreviewManager is CirclePreviewManager && info.contents.size <= basePreviewManager.getRowCount()

    /**
     * play() with no ordering means all animators added this way start together when the set
     * starts.
     */
    private fun playAnim(
        localSet: AnimatorSet, animator: Animator, duration: Long = DURATION,
        interpolator: Interpolator = INTERPOLATOR,
    ) {
        animator.duration = duration
        animator.interpolator = interpolator
        localSet.play(animator)
    }

    /**
     * Reads the current laid-out bounds through getChildPotions, not the layout params.
     */
    private fun recordLastPosition() {
        lastItemPositions.clear()
        var index = 0
        children.forEach { view: View ->
            lastItemPositions.add(getChildPotions(index))
            index++
        }
    }

    private fun recordLastRadian() {
        lastItemRadian.clear()
        // Children without FolderLayoutParams are skipped and add no angle.
        lastItemRadian.addAll(children.filter { view ->
            view.layoutParams is FolderLayoutParams
        }.map { view: View ->
            (view.layoutParams as FolderLayoutParams).radian
        })
    }

    private fun removeCurrentPageView() {
        // Removes only views still attached, then empties the list so the next page gets fresh
        // views.
        currentPageViews.asSequence().filter { it.parent != null }.forEach {
            removeView(it)
        }

        currentPageViews.clear()
    }

    /**
     * The range runs from startPos to the smaller of startPos + rowCount - 1 and size - 1. With
     * maxItemsPerPage 9, rowCount 4, 11 items and page 1, that is items 9 to 10. If startPos is
     * past the end, the slice is empty.
     */
    private fun updateCurrentView(currentPage: Int, infos: List<WorkspaceItemInfo>) {
        removeCurrentPageView()
        val startPos = currentPage * maxItemsPerPage
        val indices =
            startPos..(startPos + basePreviewManager.getRowCount() -
                1).coerceAtMost(infos.size - 1)
        val currentPageInfos = infos.slice(indices)
        while (currentPageViews.size < currentPageInfos.size) {
            currentPageViews.add(createNewView())
        }
        basePreviewManager.createAndAddView(currentPageInfos, currentPageViews, slotIndex = currentPage)
        requestLayout()
        // Starts one full width to the right, matching the start value of the scroll animation in
        // onFolderClose.
        scrollX = (measuredWidth)

    }

    // folderType 1: big folder, 2: circle, 3: cover, otherwise the default layout
    private fun updatePreviewManager(): BaseFolderIconLayout {
        return when (info.folderType) {
            2 -> {
                CirclePreviewManager(this, context, info)
            }

            3 -> {
                CoverPreviewManager(this, context, info)

            }

            1 -> {
                BigFolderLayout(this, context, info)
            }

            else -> {
                CircleFolderLayout(this, context)
            }
        }
    }

    fun animationSmallIcons(
        childPoint: List<PointF>,
        isOpen: Boolean,
        progress: Float,
        play: (animator: Animator, Boolean) -> Unit,
    ) {
        basePreviewManager.playOpenAnimation(childPoint, isOpen, progress, play)
    }

    /**
     * Returns the slot the manager assigns after re-measuring, not the child's current layout
     * bounds. A child at index 0 must exist.
     */
    fun fetchFirstChild(): Rect {
        val view = getChildAt(0)
        measureChild(view)
        val lp = getChildAt(0).layoutParams as FolderLayoutParams
        return Rect(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height)
    }

    fun filterBigChildView(op: LauncherBindableItemsContainer.ItemOperator): View? {
        // Only the first getRowCount children are checked, in order, and the first match wins.
        children.take(basePreviewManager.getRowCount()).forEach { view ->
            if (op.evaluate(view.tag as ItemInfo, view)) return view

        }
        return null
    }


    /**
     * An out-of-range index is logged and yields an empty rect. The bounds are multiplied by
     * scale: left 40 with scale 0.5 gives 20.
     */
    fun getChildPotions(i: Int, scale: Float = 1f): RectF {
        if (i >= childCount) {
            Logger.log(TAG, "getChildPotions: i more than the childCount")
            return RectF()
        }

        getChildAt(i).let { target ->
            return RectF(
                target.left * scale, target.top * scale,
                target.right * scale, target.bottom * scale
            )
        }
    }


    fun getChildScale(i: Int): Float {
        return basePreviewManager.getChildScale(i)
    }

    /**
     * Writes into the caller's two-element array. Past the last child it falls back to the
     * container center, but it still returns the manager's scale for that index.
     */
    fun getLocalCenterForIndex(index: Int, center: IntArray): Float {
        if (index < childCount) {
            val view = getChildAt(index)
            measureChild(view)
            val lp = getChildAt(index).layoutParams as FolderLayoutParams
            center[0] = lp.left + lp.width / 2
            center[1] = lp.top + lp.height / 2
        } else {
            center[0] = measuredWidth / 2
            center[1] = measuredHeight / 2
        }
        return getChildScale(index)
    }

    fun hidePreviewItem(index: Int, hide: Boolean) {
        if (index < childCount) {
            val view = getChildAt(index)
            // INVISIBLE keeps the slot occupied, so the other icons do not shift. An out-of-range
            // index is ignored.
            view.visibility = if (hide) INVISIBLE else VISIBLE
        }
    }

    fun onCoverValueChange() {
        (basePreviewManager as? CoverPreviewManager)?.refreshCover()
    }

    /**
     * For a later page, that page's icons are built off to the right, and scrollX animates from
     * the width to 0 after a 100 ms delay over 300 ms. The page views are dropped on end or
     * cancel. For page 0 the scroll is simply reset.
     */
    fun onFolderClose(currentPage: Int, contents: List<WorkspaceItemInfo>) {
        if (currentPage > 0) {
            updateCurrentView(currentPage, contents)
            val pagePropertyAnim
                    = ObjectAnimator.ofInt(this, SCROLL_X, measuredWidth, 0)
            pagePropertyAnim?.let { pageAnim ->
                pageAnim.startDelay = SLIDE_IN_FIRST_PAGE_ANIMATION_DURATION_DELAY
                pageAnim.duration = SLIDE_IN_FIRST_PAGE_ANIMATION_DURATION
                pageAnim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeCurrentPageView()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        removeCurrentPageView()
                    }
                })
                pageAnim.start()

            }
        } else {
            scrollX = 0
        }

    }

    /**
     * GONE children are not placed. The others use the lp values set during measure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        children.forEach { view: View ->
            if (view.visibility != GONE) {
                layoutChild(view)
            }
        }
    }

    private fun layoutChild(view: View) {
        val lp = view.layoutParams as FolderLayoutParams
        val left = lp.left
        val top = lp.top
        view.layout(left, top, left + lp.width, top + lp.height)
    }

    /**
     * Takes the spec sizes as-is, whatever the mode. computeOffsets must run before the children
     * are measured, since measureChild reads the offsets.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        basePreviewManager.computeOffsets(width, height)
        children.forEach { view: View ->
            if (view.visibility != GONE) {
                measureChild(view)
            }
        }
    }

    /**
     * The manager fills lp before measuring, and the child is then forced to exactly lp.width by
     * lp.height.
     */
    private fun measureChild(view: View) {
        val lp = view.layoutParams as FolderLayoutParams
        basePreviewManager.applyLayoutAnimation(lp, invertLayoutHorizontally())
        view.measure(
            MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY))
    }

    fun setForceHideDot(forceHide: Boolean) {
        basePreviewManager.setDotsHidden(forceHide)
    }

    /**
     * measureChild uses width and height as exact pixel sizes. radian is read by recordLastRadian
     * and itemChangeAnim; left and top drive layoutChild.
     */
    class FolderLayoutParams(
    ) : MarginLayoutParams(MATCH_PARENT, MATCH_PARENT) {
        var order = 0
        var slotIndex = 0
        var left = 0
        var top = 0
        var radian:Double = 0.0

    }
}
