/*
 * Draws a folder icon whose preview is a BigFolderIconContainer of child item views placed inside
 * a shaped, optionally clipped background, with the folder name laid out below it. inflateIcon
 * builds it in a set order: it inflates and styles the name label, creates and fills the
 * container, then registers the icon as a listener on its FolderInfo. onMeasure first sets up the
 * background from the measured width, and both onMeasure and onLayout then size and place the name
 * and the container from that background's values. Folder events, drops and create/destroy
 * animations are passed to the container and the folder, and currentAnimator keeps track of the
 * one animation running.
 */
package com.android.launcher3.folder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.children

import app.grid.NTDeviceProfile

import com.android.launcher3.BubbleTextView
import com.android.launcher3.DropTarget
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.allapps.ActivityAllAppsContainerView
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.touch.ItemLongClickListener
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.ClipPathView
import com.taltato.launcher.folder.BigFolderIconContainer

import java.util.function.Predicate

import kotlin.math.roundToInt

import viewanim.AnimationInterpolators

/**
 * Its folder events come from FolderInfo once inflateIcon registers the icon as a listener; its
 * clip path arrives through ClipPathView.
 */
class BigFolderIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0,
) : BaseFolderIcon(context, attrs, defStyleAttrs, defStyleRes),
    ClipPathView, FolderInfo.FolderListener {
    /**
     * Set only by inflateIcon; most overrides here read it, so on an icon built any other way they
     * throw UninitializedPropertyAccessException until it is assigned.
     */
    lateinit var bigFolderIconContainer: BigFolderIconContainer

    /**
     * When null, dispatchDraw draws the background without clipping.
     */
    private var clipPath: Path? = null

    /**
     * The listener added in startAnimation assigns this when the set starts and clears it when it
     * ends, and a cancelled AnimatorSet also reports its end.
     */
    private var currentAnimator: AnimatorSet? = null

    /**
     * Records which view began the long-press: this icon by default, or the preview child whose
     * long-click handler in inflateIcon last ran.
     */
    var realLongClickItem: View = this

    /**
     * Checks for a running animation, so an idle or already finished set is left alone.
     */
    private fun cancelRunningAnimations() {
        if (currentAnimator?.isRunning == true) {
            currentAnimator?.cancel()
        }
    }

    /**
     * The animator becomes current only in onAnimationStart, so a later cancelRunningAnimations
     * can stop it and onAnimationEnd releases it.
     */
    private fun startAnimation(animator: AnimatorSet) {
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                this@BigFolderIcon.currentAnimator = animator
            }

            override fun onAnimationEnd(animation: Animator) {
                this@BigFolderIcon.currentAnimator = null
            }
        })
        animator.start()
    }

    /**
     * An invisible background skips the whole draw, including children and the dot; a delegated
     * background is not drawn here, while a clip path is saved and restored around the background
     * only, so children are never clipped by it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!backgroundIsVisible) return
        if (!background.drawingDelegated()) {
            clipPath?.let {
                val saveCount = canvas.save()
                canvas.clipPath(it)
                background.drawBackground(canvas)
                canvas.restoreToCount(saveCount)
            } ?: let {
                background.drawBackground(canvas)
            }
        }

        super.dispatchDraw(canvas)
        drawDot(canvas)
    }

    /**
     * Only cover-type folders show the folder's own dot, which matches hasDot.
     */
    override fun drawDot(canvas: Canvas) {
        if (info.isCoverType) {
            super.drawDot(canvas)
        }
    }

    /**
     * The preview is whatever the container draws on this canvas.
     */
    override fun drawPreview(canvas: Canvas) {
        bigFolderIconContainer.draw(canvas)
    }

    override fun setClipPath(clipPath: Path?) {
        this.clipPath = clipPath
        invalidate()
    }

    /**
     * Reports the exact count below the preview capacity and the capacity otherwise; with
     * allPreviewSize 9, five items give the exact format with 5 and twelve items give the overflow
     * format with 9.
     */
    override fun getAccessibilityTitle(folderName: CharSequence?): String {
        val contentCount = info.contents.size
        return if (contentCount < bigFolderIconContainer.allPreviewSize) {
            context.getString(
                R.string.folder_name_format_exact,
                folderName ?: "",
                contentCount
            )
        } else {
            context.getString(
                R.string.folder_name_format_overflow,
                folderName ?: "",
                bigFolderIconContainer.allPreviewSize
            )
        }
    }

    /**
     * Drag bounds come straight from the icon bounds.
     */
    override fun getWorkspaceVisualDragBounds(bounds: Rect) {
        getIconBounds(bounds)
    }

    override fun hasDot(): Boolean {
        return super.hasDot() && info.isCoverType
    }

    override fun onCoverValueChange() {
        bigFolderIconContainer.onCoverValueChange()
    }

    /**
     * Adds an item to the folder.
     */
    override fun onDrop(
        item: WorkspaceItemInfo,
        d: DropTarget.DragObject,
        srcRect: Rect?,
        scaleRelativeToDragLayer: Float,
        index: Int,
        itemReplaced: Boolean
    ) {
        // The dropped item loses its grid cell and becomes a one-by-one item before it is added to
        // the folder.
        item.cellX = -1
        item.cellY = -1
        item.spanX = 1
        item.spanY = 1
        item.minSpanX = 1
        item.minSpanY = 1
        val dragView = d.dragView
        if (dragView != null) {
            val activity = activity
            if (activity is Launcher) {
                val dragLayer = activity.dragLayer
                // Without a source rect, use this icon's unscaled rect in the drag layer
                val from: Rect = srcRect ?: run {
                    val rect = Rect()
                    val workspace = activity.workspace
                    workspace.setFinalTransitionTransform()
                    val oldScaleX = scaleX
                    val oldScaleY = scaleY
                    scaleX = 1f
                    scaleY = 1f
                    dragLayer.getDescendantRectRelativeToNoScaleSelf(this, rect)
                    scaleX = oldScaleX
                    scaleY = oldScaleY
                    workspace.resetTransitionTransform()
                    rect
                }
                // The item is added before its slot center is looked up, so the index refers to a
                // slot that now holds it.
                folder.addFolderContent(item)
                val preScale = IntArray(2)
                // getLocalCenterForIndex writes the slot center, local to the container, into
                // preScale and returns the slot's scale; adding the preview offset (where onLayout
                // places the container) and scaling gives drag-layer units, e.g. center (40,40),
                // offset (10,20) and scale 0.5 give (25,30).
                val scale = bigFolderIconContainer.getLocalCenterForIndex(index, preScale)
                preScale[0] = (scaleRelativeToDragLayer * (preScale[0] + background.basePreviewOffsetX)).roundToInt()
                preScale[1] = (scaleRelativeToDragLayer * (preScale[1] + background.basePreviewOffsetY)).roundToInt()
                // Moving the rect by that center minus half the drag view's size makes the drag
                // view end centred on the slot.
                from.offset(
                    preScale[0] - dragView.measuredWidth / 2,
                    preScale[1] - dragView.measuredHeight / 2
                )
                // Items dropped past the visible preview slots fade out instead of landing on a
                // slot.
                val finalAlpha = if (index < bigFolderIconContainer.allPreviewSize) 1f else 0f
                var finalScale: Float = scale * scaleRelativeToDragLayer
                val dp = activity.deviceProfile as NTDeviceProfile
                // An icon dragged from all apps is scaled by the ratio of workspace to all-apps
                // icon size, e.g. 100 over 80 gives 1.25 times.
                if (d.dragSource is ActivityAllAppsContainerView<*>) {
                    // Adjust the scale to align the icons of AllApps and Workspace.
                    finalScale *= dp.iconSizePx * 1f / dp.allAppsIconSizePx
                }
                // A drag view at least as wide as the adjusted icon size is further scaled by
                // iconSizePx over that adjusted size.
                if (dragView.measuredWidth >= dp.getAdjustedIconSizePx()) {
                    finalScale *= dp.iconSizePx * 1f / dp.getAdjustedIconSizePx()
                }
                // The 400 ms animation's end callback shows the preview slot and the folder's item
                // again; they are hidden just after the call, so only the moving drag view is seen
                // until then.
                dragLayer.animateView(dragView, from, finalAlpha,
                    finalScale, finalScale,
                    400, AnimationInterpolators.FOLDER_DROP_IN, {
                        bigFolderIconContainer.hidePreviewItem(index, false)
                        folder.showItem(item)
                    }, 0, null)
                folder.hideItem(item)
                bigFolderIconContainer.hidePreviewItem(index, true)
                showFolderSuggestName(d)
            } else {
                // With no Launcher or no drag view, the item is only added, without animation or
                // name suggestion.
                folder.addFolderContent(item)
            }
        } else {
            folder.addFolderContent(item)
        }
    }

    /** The preview follows the folder's items. */
    override fun onAdd(item: WorkspaceItemInfo, rank: Int) = onItemsChanged(true)

    override fun onRemove(items: List<WorkspaceItemInfo>) = onItemsChanged(true)

    /**
     * Cover folders do nothing on close; other folders pass the page shown at close and their app
     * contents to the container.
     */
    override fun onFolderClose(currentPage: Int) {
        if (!info.isCoverType) {
            bigFolderIconContainer.onFolderClose(currentPage, info.appContents)
        }
    }

    /**
     * The old circle type is read before the background changes so the container gets the type it
     * is leaving.
     */
    override fun onFolderTypeChange() {
        val type = background.circleType
        background.apply {
            circleType = info.folderType
            isCover = info.isCoverType
        }
        bigFolderIconContainer.onTypeChange(oldType = type)
    }

    /**
     * The name starts topMargin below the top padding, and inflateIcon sets that margin to the
     * adjusted icon size plus the padded cell width, which places the name under the preview.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val folderLP = folderName.layoutParams as FrameLayout.LayoutParams
        // Layout the folder name
        folderName.layout(
            paddingStart,
            paddingTop + folderLP.topMargin,
            paddingStart + folderName.measuredWidth,
            paddingTop + folderLP.topMargin + folderName.measuredHeight
        )
        bigFolderIconContainer.layout(
            background.basePreviewOffsetX,
            background.basePreviewOffsetY,
            background.basePreviewOffsetX + bigFolderIconContainer.measuredWidth,
            background.basePreviewOffsetY + bigFolderIconContainer.measuredHeight
        )
    }

    /**
     * Both specs' sizes are taken whatever their mode, and background.setup must run before
     * previewSize is read below.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
        background.setup(
            context,
            activity,
            this,
            measuredWidth,
            paddingTop
        )
        // Measure the BubbleTextView text
        val folderLP = folderName.layoutParams as FrameLayout.LayoutParams
        // The name gets the width inside the padding and all the height left below its top margin,
        // both exact.
        val maxWidth = widthSize - paddingStart - paddingEnd
        val maxHeight = (heightSize - paddingTop
                - folderLP.topMargin)

        val tvWidthMS = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
        val tvHeightMS = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        folderName.measure(tvWidthMS, tvHeightMS)

        // Measure the bigFolderIconContainer
        val size = MeasureSpec.makeMeasureSpec(background.previewSize, MeasureSpec.EXACTLY)
        bigFolderIconContainer.measure(size, size)
    }

    override fun performCreateAnimation(
        destInfo: WorkspaceItemInfo,
        destView: View,
        srcInfo: WorkspaceItemInfo,
        d: DropTarget.DragObject,
        dstRect: Rect?,
        scaleRelativeToDragLayer: Float
    ) {
        // Adds the destination item first so that the source item, dropped right after, goes to
        // index 1, the slot after it.
        folder.addFolderContent(destInfo)
        cancelRunningAnimations()
        val bigFolderCreateAnim =
            NTFolderAnimationManager(folder).getBigFolderCreateAnim()
        startAnimation(bigFolderCreateAnim)
        onDrop(
            srcInfo,
            d,
            dstRect,
            scaleRelativeToDragLayer,
            1,
            false
        )
    }

    /**
     * finalRunnable runs only through the destroy animation's callback, after any running
     * animation has been cancelled.
     */
    override fun performDestroyAnimation(finalRunnable: Runnable) {
        cancelRunningAnimations()
        val bigFolderDestroyAnim =
            NTFolderAnimationManager(folder).getBigFolderDestroyAnim {
                finalRunnable.run()
            }
        startAnimation(bigFolderDestroyAnim)
    }

    /**
     * Returns null, so no drawable is prepared for the create animation.
     */
    override fun prepareCreateAnimation(destView: View?): Drawable? {
        return null
    }

    /**
     * Preview-item dots follow the flag only in non-cover folders.
     */
    override fun setForceHideDot(forceHideDot: Boolean) {
        super.setForceHideDot(forceHideDot)
        if (!info.isCoverType) {
            bigFolderIconContainer.setForceHideDot(forceHideDot)
        }
    }

    /**
     * The container is made GONE rather than invisible when the icon is hidden.
     */
    override fun setIconVisible(visible: Boolean) {
        bigFolderIconContainer.visibility =
            if (visible) View.VISIBLE else View.GONE
        super.setIconVisible(visible)
    }

    /**
     * Refreshes the dot of each preview child that is a BubbleTextView whose tagged item matches,
     * then refreshes the folder's own dot once if any content item matches.
     */
    fun updateDot(match: (ItemInfo) -> Boolean) {
        // Update the dots of the preview items
        bigFolderIconContainer.children
            .filter {
                if (it is BubbleTextView) {
                    match.invoke(it.tag as ItemInfo)
                } else false
            }
            .map { it as BubbleTextView }
            .forEach {
                it.applyDotState(it.tag as ItemInfo, true)
            }
        // Update the folder's own dot once if any content matches
        if (info.contents.any { match.invoke(it) }) {
            updateDotInfo()
        }
    }

    override fun updatePreviewItems(animate: Boolean) {
        bigFolderIconContainer.updatePreviewItems(animate)
    }

    override fun updatePreviewItems(itemCheck: Predicate<ItemInfo>) {
        bigFolderIconContainer.updatePreviewItems(itemCheck)
    }

    companion object {
        private const val TAG = "BigFolderIcon"

        /**
         * Creates a new icon and styles it based on the grid size
         */
        fun inflateIcon(
            resId: Int,
            activity: ActivityContext,
            group: ViewGroup,
            folderInfo: FolderInfo
        ): BigFolderIcon {
            // Assumes the activity's device profile is an NTDeviceProfile; any other type makes
            // this cast throw.
            val deviceProfile: NTDeviceProfile = activity.deviceProfile as NTDeviceProfile
            val icon = LayoutInflater.from(group.context)
                .inflate(resId, group, false) as BigFolderIcon
            // Turning off clipToPadding lets children draw into the padding.
            icon.clipToPadding = false
            icon.folderName = icon.findViewById<View>(R.id.folder_icon_name) as BubbleTextView
            // An empty or null title shows the no_name string.
            if (TextUtils.isEmpty(folderInfo.title)) {
                icon.folderName.setText(R.string.no_name)
            } else {
                icon.folderName.text = folderInfo.title
            }
            // Apply styles
            icon.folderName.setCompoundDrawablePadding(0)
            val lp = icon.folderName.layoutParams as FrameLayout.LayoutParams
            lp.topMargin =
                deviceProfile.getAdjustedIconSizePx() + deviceProfile.getPaddedCellWidthPx()

            // Init BigFolderIconContainer
            icon.bigFolderIconContainer = BigFolderIconContainer(group.context, folderInfo) {
                if (it.getTag() is ItemInfo) {
                    if (ItemLongClickListener.stoppedByLockedLayout(Launcher.getLauncher(group.context), it, it.getTag() as ItemInfo)) {
                        return@BigFolderIconContainer true
                    }
                }
                it.bigFolderIcon = icon
                icon.realLongClickItem = it
                ItemLongClickListener.INSTANCE_WORKSPACE.onLongClick(icon)
            }

            // Preview items are filled before the container is added as a child of the icon.
            icon.bigFolderIconContainer.updatePreviewItems()
            icon.addView(icon.bigFolderIconContainer)
            // Registering here is what makes onAdd, onRemove and the other folder callbacks reach
            // this icon.
            folderInfo.addListener(icon)
            icon.tag = folderInfo
            icon.setOnClickListener(ItemClickHandler.INSTANCE)

            icon.info = folderInfo
            // Background type and cover flag are set from the same FolderInfo fields that
            // onFolderTypeChange later copies.
            icon.background.circleType = folderInfo.folderType
            icon.background.isCover = folderInfo.isCoverType
            icon.activity = activity
            icon.dotRenderer = deviceProfile.getWorkSpaceDotRenderer(group.context)
            icon.updateDotInfo()
            // Runs only after info and the container are set, since the title reads both the
            // content count and allPreviewSize.
            icon.contentDescription = icon.getAccessibilityTitle(folderInfo.title)
            icon.accessibilityDelegate = activity.accessibilityDelegate
            return icon
        }
    }
}
