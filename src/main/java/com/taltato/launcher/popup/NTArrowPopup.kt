/*
 * Shows launcher popup items in a vertical column above or below a target rectangle, without an
 * arrow, optionally over a full-screen dimming scrim and beside a highlighted copy of the source
 * icon. reorderAndShow runs the steps in order: setupForDisplay adds the scrim and the popup,
 * orientAboutObject picks above or below and sets mIsAboveIcon, the children may be reversed, and
 * assignMarginsAndBackgrounds sets gaps, corner backgrounds and colors before the open animation.
 * onOpenCloseAnimUpdate fades the scrim and highlight along with that animation, and closeComplete
 * removes both. onLayout centers the popup when it would leave the insets.
 */
package com.taltato.launcher.popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.iterator

import com.android.launcher3.BaseActivity
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.dragndrop.DragView
import com.android.launcher3.model.data.ItemInfoWithIcon
import com.android.launcher3.popup.ArrowPopup
import com.android.launcher3.statemanager.StateManager
import com.android.launcher3.util.SystemUiController
import com.android.launcher3.util.Themes
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.BaseDragLayer
import com.android.launcher3.views.ScrimView

import app.iconpack.IconColorHelper

import viewanim.AnimationInterpolators

/**
 * A popup that opens vertically between a rectangle on the screen
 * @param T The type of Context used to inflate the container view.
 */
abstract class NTArrowPopup<T> @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyle: Int = 0
) : ArrowPopup<T>(context, set, defStyle) where T : Context, T : ActivityContext {

    /**
     * Three color resources, resolved only when assignMarginsAndBackgrounds receives cornerType 0,
     * and then picked by visible item position.
     */
    private val itemBgColorIds = intArrayOf(
        R.color.popup_shade_third, R.color.popup_shade_second, R.color.nt_popup_shade_first
    )
    /**
     * Template for the first and last shortcut backgrounds; each of those children gets its own
     * drawable from its constant state.
     */
    private val itemBgDrawable: GradientDrawable
    private val itemVerticalGap: Int
    private val iterateChildrenTag: String
    private val deepShortcutsContainerTag: String

    /**
     * Null unless the activity context is a Launcher, so every state check against it is false
     * outside the launcher.
     */
    private val stateManager: StateManager<LauncherState, Launcher>? by lazy {
        if ((mActivityContext is BaseActivity) && BaseActivity.fromContext<BaseActivity>(mActivityContext) is Launcher)
            Launcher.getLauncher(mActivityContext).stateManager
        else null
    }

    private val systemUiController: SystemUiController? =
        if (mActivityContext is BaseActivity) BaseActivity.fromContext<BaseActivity>(mActivityContext).systemUiController else null
    private var backgroundMaskView: ScrimView? = null
    /**
     * Captured in init from UI state slot 1, and written back to that slot in closeComplete when
     * the launcher is in ALL_APPS.
     */
    private var oldScrimViewSysUiFlags = 0
    protected var highlightIconView: View? = null
    protected var isWidgetType = false

    init {
        oldScrimViewSysUiFlags = systemUiController?.getUIStateFlags(1) ?: 0

        val itemBgColor = Themes.getAttrColor(context, R.attr.popupColorPrimary)
        val radius = resources.getDimension(R.dimen.popup_item_corner_radius)
        itemBgDrawable = GradientDrawable().apply {
            setColor(itemBgColor)
            // GradientDrawable takes an x and y radius for each of the four corners, so eight
            // equal values round every corner the same way.
            cornerRadii = floatArrayOf(
                radius,radius,radius,
                radius,radius,radius,
                radius,radius
            )
        }

        itemVerticalGap = resources.getDimensionPixelSize(R.dimen.popup_item_margin_bottom)
        iterateChildrenTag = resources.getString(R.string.popup_container_iterate_children)
        deepShortcutsContainerTag = resources.getString(R.string.popup_nt_deep_shortcuts_container)
    }

    override fun shouldAddArrow(): Boolean {
        return false
    }

    open fun showBackgroundScrim(): Boolean {
        return true
    }

    /**
     * The scrim always follows the alpha. For widget popups the highlight is touched only in
     * OVERVIEW, and it follows the alpha only when isProgressing is false.
     */
    override fun onOpenCloseAnimUpdate(alpha: Float, isProgressing: Boolean) {
        backgroundMaskView?.alpha = alpha
        if (isWidgetType) {
            if (stateManager?.state != LauncherState.OVERVIEW) {
                return
            }
        }
        if (!isProgressing) {
            highlightIconView?.alpha = alpha
        }
    }

    /**
     * Detaches the scrim and highlight before the base close completes, then restores the saved
     * system UI flags only if the launcher is in ALL_APPS.
     */
    override fun closeComplete() {
        restoreOriginalView()
        super.closeComplete()
        if (stateManager?.state == LauncherState.ALL_APPS) {
            systemUiController?.updateUiState(1, oldScrimViewSysUiFlags)
        }
    }

    /**
     * Clears both fields after removal, so a second call does nothing.
     */
    fun restoreOriginalView() {
        backgroundMaskView?.let { mask ->
            mask.visibility = INVISIBLE
            popupContainer.removeView(mask)
            backgroundMaskView = null
        }
        highlightIconView?.let { view ->
            if (view is DragView<*>) {
                // Remove the drag view from the container once its removal animation ends.
                view.remove { popupContainer.removeView(view) }
            } else {
                popupContainer.removeView(view)
            }
            highlightIconView = null
        }
    }

    /**
     * Fades the highlight from 1 to 0 over 217 ms without detaching it; restoreOriginalView
     * removes it later.
     */
    fun animHighlightIconView() {
        if (highlightIconView == null) return
        val animator = ObjectAnimator.ofFloat(highlightIconView, "alpha", 1f, 0f)
        animator.duration = 217L
        animator.interpolator = AnimationInterpolators.HIGHLIGHT_FADE_OUT
        animator.start()
    }

    fun addHighlightIconView() {
        if (highlightIconView == null) return
        popupContainer.addView(highlightIconView)
        // Uses the popup's current z, which setupForDisplay sets to drag_elevation + 2, so after
        // that call the highlight sits one unit below the popup.
        highlightIconView?.z = z - 1
    }

    fun hideHighlightIconView() {
        highlightIconView?.visibility = GONE
    }

    /**
     * Builds a view over the icon's on-screen image but does not attach it or store it in
     * highlightIconView. It returns null when the icon's tag is not an ItemInfoWithIcon.
     */
    fun createHighlightView(originalIcon: BubbleTextView): View? {
        val itemInfo = originalIcon.tag as? ItemInfoWithIcon ?: return null
        val icon = View(context)
        icon.id = R.id.pop_up_highlight_icon

        // We need to account for the scale when getting the icon bounds.
        val coords = FloatArray(2)
        val dlIcon = popupContainer
        dlIcon.getDescendantCoordRelativeToSelf(originalIcon, coords)
        val r = Rect()
        originalIcon.getIconBounds(r)
        // The icon's position in the container plus the icon bounds inside it, shifted up by the
        // container's top inset.
        icon.translationX = coords[0] + r.left
        icon.translationY = coords[1] + r.top - dlIcon.insets.top
        val lp = BaseDragLayer.LayoutParams(
            originalIcon.iconSize, originalIcon.iconSize
        )
        lp.leftMargin = 0
        // The view is iconSize square, and the right margin fills the rest of the container width.
        lp.rightMargin = dlIcon.width - originalIcon.iconSize
        icon.layoutParams = lp
        val iconInfo = originalIcon.tag as ItemInfoWithIcon
        val creationFlags =
            IconColorHelper.getIconCreationFlags(iconInfo, 1)
        icon.background = itemInfo.newIcon(icon.context, creationFlags)
        return icon
    }

    /**
     * Covers the whole container and starts fully transparent; onOpenCloseAnimUpdate drives its
     * alpha.
     */
    private fun createBackgroundScrim(): ScrimView {
        return ScrimView(mActivityContext, null).apply {
            id = R.id.pop_up_background_scrim
            layoutParams = BaseDragLayer.LayoutParams(
                BaseDragLayer.LayoutParams.MATCH_PARENT,
                BaseDragLayer.LayoutParams.MATCH_PARENT
            )
            alpha = 0f
            setBackgroundColor(mActivityContext.getColor(R.color.popup_view_mask_bg_color))
        }
    }

    /**
     * Reorders the popup to display in a different order
     */
    protected open fun reorderAndShow(startOffset: Int) {
        // setupForDisplay must come first, because orientAboutObject inside it sets the
        // mIsAboveIcon flag read below. shouldAddArrow is false here, so addArrow runs only if a
        // subclass overrides it.
        setupForDisplay()
        if (mIsAboveIcon) {
            reverseOrder(startOffset)
        }
        assignMarginsAndBackgrounds(this)
        if (shouldAddArrow()) {
            addArrow()
        }
        animateOpen()
    }

    /**
     * The first startOffset children keep their order and move to the end, and the rest are
     * reversed and placed first. For example, A B C D with offset 2 becomes B A C D at the inner
     * reverse, then D C A B after the final one.
     */
    private fun reverseOrder(startOffset: Int) {
        val size = childCount
        val children: MutableList<View> = ArrayList(size)
        for (i in 0 until size) {
            if (i == startOffset) {
                children.reverse()
            }
            children.add(getChildAt(i))
        }
        children.reverse()
        removeAllViews()
        for (view in children) {
            addView(view)
        }
    }

    /**
     * Children are visited forward when the popup is above the icon and backward when it is below.
     * Each visible child clears its own gap margin and sets the gap on the previously visited
     * child, so only the last visited child has no gap.
     */
    override fun assignMarginsAndBackgrounds(viewGroup: ViewGroup, cornerType: Int) {
        var cornerType = cornerType
        // With cornerType 0 the three resource colors are resolved. Otherwise the list is null and
        // the incoming cornerType is passed through unchanged.
        val itemBgColors =
            if (cornerType == 0) {
                itemBgColorIds.map {
                    ContextCompat.getColorStateList(context, it)!!.defaultColor
                }.toIntArray()
            } else {
                null
            }

        // Counts only visible shortcuts or wrappers directly in this group, for first, middle and
        // last corner selection.
        val count = viewGroup.childCount
        var shortcutCount = 0
        for (i in 0 until count) {
            val child = viewGroup.getChildAt(i)
            if (child.visibility == VISIBLE && isShortcutOrWrapper(child)) {
                shortcutCount++
            }
        }

        val visibleChildCount = shortcutCount
        var shortcutIndex = 0
        var prevView: View? = null
        var idx = 0
        val animSet = AnimatorSet()
        var i = if (mIsAboveIcon) 0 else count - 1
        val end = if (mIsAboveIcon) count else 0

        while (hasNextChild(i, end)) {
            val child = viewGroup.getChildAt(i)
            i = if (mIsAboveIcon) i + 1 else i - 1
            if (child.visibility != VISIBLE) continue
            if (prevView != null) {
                addItemVerticalGap(prevView, itemVerticalGap)
            }
            addItemVerticalGap(child, 0)
            if (itemBgColors != null) {
                // From the fourth visible item on, the position is stepped back by one before
                // wrapping. With three colors, idx 0 to 3 give colors 0, 1, 2, 2, and idx 4 gives
                // 3 % 3 = 0.
                val childIndex =
                    if (idx >= itemBgColors.size) idx - 1 else idx
                cornerType = itemBgColors[childIndex % itemBgColors.size]
            }
            // The run block recurses into groups carrying iterateChildrenTag and yields true, so
            // those groups skip the branch below. Deep-shortcut containers are colored by
            // assignDeepShortcutsBackgrounds, and every other child gets a corner background and
            // color.
            if (!(child is ViewGroup && iterateChildrenTag == child.tag
                        &&
                        run {
                            assignMarginsAndBackgrounds(child as ViewGroup, cornerType)
                            true
                        })
            ) {
                if (!(child is ViewGroup && assignDeepShortcutsBackgrounds(
                        child,
                        itemBgColors,
                        idx,
                        animSet
                    ))
                ) {
                    shortcutIndex =
                        setShortcutCornerBackground(child, visibleChildCount, shortcutIndex)
                    setChildColor(child, cornerType, animSet)
                }
            }
            idx++
            prevView = child
        }
        // Zero duration applies the queued color changes at once, then the popup is measured again
        // with its new margins.
        animSet.setDuration(0).start()
        this.measure(0, 0)
    }

    /**
     * Returns the next shortcut position and advances it only when there is more than one
     * shortcut. Non-shortcuts return it unchanged. With three shortcuts, positions 0 and 2 get
     * template copies and position 1 gets the middle drawable.
     */
    private fun setShortcutCornerBackground(
        child: View,
        visibleChildCount: Int,
        shortcutIndex: Int
    ): Int {
        var i = shortcutIndex
        if (!isShortcutOrWrapper(child)
        )
            return i
        if (visibleChildCount == 1) {
            //只有一个，设置完整背景
            child.setBackgroundResource(R.drawable.nt_single_item_primary)
        } else if (visibleChildCount > 1) {

            if (i == 0) {
                //复制一个背景
                val bg = itemBgDrawable.constantState?.newDrawable()
                child.background = bg
            } else if (i == visibleChildCount - 1) {
                //复制一个背景
                val bg = itemBgDrawable.constantState?.newDrawable()
                child.background = bg
            } else {
                child.setBackgroundResource(R.drawable.nt_middle_item_primary)

            }
            i++
        }
        return i
    }

    /**
     * Returns false when there are no colors or the tag does not match, so the caller falls back
     * to the plain shortcut path. The container gets the first color and each direct child gets
     * the third.
     */
    private fun assignDeepShortcutsBackgrounds(
        container: ViewGroup, bgColors: IntArray?,
        index: Int,
        animSet: AnimatorSet
    ): Boolean {
        if (bgColors == null || bgColors.isEmpty() || deepShortcutsContainerTag != container.tag) return false

        //兜底处理，避免索引越界
        val thirdColor: Int
        val firstColor: Int
        when (bgColors.size) {
            1 -> {
                firstColor = bgColors[0]
                thirdColor = firstColor
            }

            2 -> {
                firstColor = bgColors[0]
                thirdColor = bgColors[1]
            }

            else -> {
                // The window of three is clamped to stay in range. With three colors and index 4,
                // 4 % 3 = 1 is clamped to 0, giving colors 0 and 2.
                var baseIndex = index % bgColors.size
                if (baseIndex > bgColors.size - 3) {
                    baseIndex = bgColors.size - 3
                }
                firstColor = bgColors[baseIndex]
                thirdColor = bgColors[baseIndex + 2]
            }
        }
        setChildColor(container, firstColor, animSet)
        for (i in 0 until container.childCount) {
            val grandChild = container.getChildAt(i)
            setChildColor(grandChild, thirdColor, animSet)
        }
        return true
    }

    private fun addItemVerticalGap(view: View, gap: Int) {
        // Requires margin layout params. The gap goes below items when the popup is above the icon
        // and above items when it is below.
        val lp = view.layoutParams as MarginLayoutParams
        if (mIsAboveIcon) {
            lp.bottomMargin = gap
        } else {
            lp.topMargin = gap
        }
    }

    override fun setupForDisplay() {
        // The popup stays hidden until the open animation shows it.
        visibility = INVISIBLE
        mIsOpen = true

        // The scrim is added before the popup so it sits beneath the popup in the container's
        // child order.
        if (showBackgroundScrim() && (mActivityContext is BaseActivity)) {
            val maskScrim = createBackgroundScrim()
            popupContainer.addView(maskScrim)
            backgroundMaskView = maskScrim
        }
        popupContainer.addView(this)

        z = resources.getDimension(R.dimen.drag_elevation) + 2

        orientAboutObject()
    }

    override fun orientAboutObject() {
        measure(0, 0)
        val margin = getContainerMarginPx(context)

        val visibleChildCount: Int = getVisibleItemCount(this)
        // Margins are not yet assigned, so the gaps are added to the measured height. For example,
        // four visible items with an 8 px gap add 24 px.
        val totalGap: Int = itemVerticalGap * (visibleChildCount - 1)
        val totalSize: Int = measuredHeight + totalGap

        getTargetObjectLocation(mTempRect)
        val insets = popupContainer.insets
        val leftInset = if (mIsRtl) insets.right else insets.left

        val height = mTempRect.height()
        // If there is space, show the popup above rather than below.
        var yOffset = mTempRect.top - totalSize - margin
        // The popup goes above only if its top would stay below the container top plus its inset.
        mIsAboveIcon = yOffset > (popupContainer.top + insets.top)
        if (!mIsAboveIcon) {
            yOffset = mTempRect.top + height + margin
        }

        val canFitBelowIcon =
            (yOffset + totalSize < (popupContainer.bottom - insets.bottom))
        var gravity = 0
        if (!mIsAboveIcon && !canFitBelowIcon) {
            // If we can't show the popup below the icon, center the popup on the screen.
            gravity = Gravity.CENTER_VERTICAL
        }
        mGravity = gravity
        x = leftInset.toFloat()
        // A vertically centered popup skips the margin setup; onLayout centers its Y instead.
        if (Gravity.isVertical(mGravity)) {
            return
        }
        val p = layoutParams as FrameLayout.LayoutParams
        if (mIsAboveIcon) {
            p.gravity = Gravity.BOTTOM
            // Bottom gravity with this margin puts the popup's bottom edge margin pixels above the
            // target's top.
            p.bottomMargin = popupContainer.height - (mTempRect.top - margin)
        } else {
            p.gravity = Gravity.TOP
            p.topMargin = yOffset
        }
    }

    /**
     * Children tagged iterateChildrenTag are counted by their own visible children, recursively,
     * rather than as one item.
     */
    private fun getVisibleItemCount(group: ViewGroup): Int {
        var count = 0
        for (c in group) {
            if (c.visibility != VISIBLE) continue
            val add: Int =
                if ((c is ViewGroup) && iterateChildrenTag == c.tag) {
                    getVisibleItemCount(c)
                } else {
                    1
                }
            count += add
        }
        return count
    }

    private fun hasNextChild(i: Int, end: Int): Boolean {
        // Going forward, end is exclusive; going backward, end (0) is inclusive.
        return if (mIsAboveIcon) i < end else i >= end
    }

    companion object {
        fun getContainerMarginPx(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.popup_container_margin)
        }
    }

    override fun letItemAnim(
        item: View, alphas: FloatArray, startDelay: Long,
        duration: Long, animSet: AnimatorSet
    ) {
        // The first alpha is set right away so the item already shows it during the start delay.
        item.alpha = alphas[0]
        val alpha = ObjectAnimator.ofFloat(
            item, ALPHA, *alphas
        )
        alpha.startDelay = startDelay
        alpha.duration = duration
        alpha.interpolator = AnimationInterpolators.ITEM_FADE
        animSet.play(alpha)
    }
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val dl = popupContainer
        val insets = dl.insets
        // If the translated horizontal bounds cross either side inset, horizontal centering is
        // added to the gravity before the centering checks below.
        if (getTranslationX() + l < insets.left ||
            getTranslationX() + r > dl.width - insets.right
        ) {
            mGravity = mGravity or Gravity.CENTER_HORIZONTAL
        }
        if (Gravity.isHorizontal(mGravity)) {
            setX(((dl.width / 2) - (getMeasuredWidth() / 2)).toFloat())
        }
        if (Gravity.isVertical(mGravity)) {
            setY(((dl.height / 2) - (getMeasuredHeight() / 2)).toFloat())
        }
    }

    abstract override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean

}
