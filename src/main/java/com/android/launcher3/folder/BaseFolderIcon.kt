/*
 * Provides the shared behaviour of a folder icon on the launcher grid, leaving the preview
 * drawing, drop animation and create/destroy animations to subclasses. A drag over the icon runs
 * onDragEnter, which animates the preview background to its accept state and arms a delayed open;
 * onDragExit undoes both, and onDrop turns the dragged info into a WorkspaceItemInfo before
 * handing it to the subclass. The notification dot is drawn from an aggregated FolderDotInfo, with
 * dotScale animated through DOT_SCALE_PROPERTY. Auto-labeling computes suggestions on the model
 * executor and applies them back on the view. The lateinit activity, folder, folderName and info
 * must be set before any of these paths run; inflateFolderAndIcon sets folder.
 */
package com.android.launcher3.folder

import app.launcher.anim.ClickTracker
import app.layout2.ItemViewUtils
import android.util.MathUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.util.Property
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import normevo.MonoThemeColors
import com.android.launcher3.Alarm
import com.android.launcher3.BubbleTextView
import com.android.launcher3.CellLayout
import com.android.launcher3.CheckLongPressHelper
import com.android.launcher3.DropTarget
import com.android.launcher3.R
import com.android.launcher3.Reorderable
import com.android.launcher3.celllayout.CellLayoutLayoutParams
import com.android.launcher3.dot.FolderDotInfo
import com.android.launcher3.dragndrop.BaseItemDragListener
import com.android.launcher3.dragndrop.DraggableView
import com.android.launcher3.icons.DotRenderer
import com.android.launcher3.logger.LauncherAtom.ToState
import com.android.launcher3.logging.InstanceId
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemFactory
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.util.Executors
import com.android.launcher3.util.MultiTranslateDelegate
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.FloatingIconViewCompanion
import com.android.launcher3.widget.PendingAddShortcutInfo
import extras.ObservableItemList
import java.util.function.Predicate

abstract class BaseFolderIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), DraggableView, Reorderable,
    View.OnLongClickListener, FloatingIconViewCompanion {
    lateinit var activity: ActivityContext
    internal var dotRenderer: DotRenderer? = null
    /**
     * Drawn dot scale, 0 for hidden and 1 for full size; drawDot keeps drawing while it is above 0
     * so a fade-out can finish.
     */
    private var dotScale = 0f
    /**
     * Running dot animator, cleared in its end listener so cancelDotScaleAnim only acts on a live
     * animation.
     */
    private var dotScaleAnim: Animator? = null
    /**
     * Assigned by inflateFolderAndIcon after the icon is inflated; reading it earlier throws.
     */
    lateinit var folder: Folder
    lateinit var folderName: BubbleTextView

    /**
     * When true, drawDot draws nothing whatever dotInfo holds.
     */
    private var forceHideDot = false

    // Whether the folder icon background is drawn.
    var backgroundIsVisible: Boolean = true
    lateinit var info: FolderInfo
    /**
     * Kept here rather than passed to View, so onLongClick is the only place it is invoked from
     * this class.
     */
    private var longCLickListener: OnLongClickListener? = null

    // Background drawn behind the folder preview.
    internal var background: PreviewBackground = PreviewBackground(mContext)
    private var translationXForTaskbarAlignmentAnimation = 0f

    private val multiTranslateDelegate by lazy { MultiTranslateDelegate(this) }
    private val touchArea = Rect()
    /**
     * Separate translation sources; updateTranslation adds them so one animation cannot overwrite
     * another's offset.
     */
    private val translationForReorderBounce = PointF(0f, 0f)
    private val translationForReorderPreview = PointF(0f, 0f)
    private val translationForMoveFromCenterAnimation = PointF(0f, 0f)
    private var scaleForReorderBounce = 1f
    private val openAlarm = Alarm()
    /**
     * Current aggregated dot state, replaced as a whole by setDotInfo.
     */
    private var dotInfo = FolderDotInfo()
    private val dotParams: DotRenderer.DrawParams by lazy { DotRenderer.DrawParams() }
    private val longPressHelper: CheckLongPressHelper by lazy { CheckLongPressHelper(this, this) }

    private fun cancelDotScaleAnim() {
        if (dotScaleAnim != null) {
            dotScaleAnim!!.cancel()
        }
    }

    abstract fun performDestroyAnimation(onCompleteRunnable: Runnable)
    abstract fun onFolderClose(currentPage: Int)

    override fun getViewType(): Int {
        return 0
    }

    /**
     * External-source and predicted items are copied so the folder holds its own instance; other
     * WorkspaceItemInfo drags are used as-is. Without rankInFolder the item is appended, so a
     * folder with 3 items gets index 3.
     */
    fun onDrop(
        dragObject: DropTarget.DragObject, rankInFolder: Boolean
    ) {
        val item: WorkspaceItemInfo
        val dragInfo = dragObject.dragInfo
        item = if (dragInfo is WorkspaceItemFactory) {
            // The !! throws if the factory yields no item.
            dragInfo.makeWorkspaceItem(context)!!
        } else if (dragObject.dragSource is BaseItemDragListener) {
            // Items from an external drag source are copied into a new WorkspaceItemInfo.
            WorkspaceItemInfo(dragObject.dragInfo as WorkspaceItemInfo)
        } else if (dragInfo.isPredictedItem) {
            WorkspaceItemInfo(dragObject.dragInfo as WorkspaceItemInfo)
        } else {
            dragObject.dragInfo as WorkspaceItemInfo
        }

        // The folder is notified before the subclass places the item.
        folder.notifyDrop()
        onDrop(
            item,
            dragObject,
            null,
            1.0f,
            if (rankInFolder) item.rank else info.contents.size,
            rankInFolder
        )
    }

    protected abstract fun onDrop(
        item: WorkspaceItemInfo,
        dragObject: DropTarget.DragObject,
        targetRect: Rect?,
        scaleRelativeToDragLayer: Float,
        index: Int,
        rankInFolder: Boolean
    )

    abstract fun prepareCreateAnimation(destView: View?): Drawable?
    abstract fun performCreateAnimation(
        destInfo: WorkspaceItemInfo, destView: View,
        srcInfo: WorkspaceItemInfo, d: DropTarget.DragObject, dstRect: Rect?, scaleRel: Float
    )

    /**
     * Applies only to unlabeled folders. No suggestions logs one skip event, suggestions without a
     * primary log another, and otherwise the first label becomes the title and is written through
     * the model writer.
     */
    private fun setLabelSuggestion(infos: FolderNameInfos?, instanceId: InstanceId?) {
        // Skip auto-labeling if the folder already has a label.
        if (info.labelState != FolderInfo.LabelState.UNLABELED) {
            return
        }
        if (infos != null && infos.hasSuggestions()) {
            if (!infos.hasPrimary()) {
                StatsLogManager.newInstance(context)
                    .logger()
                    .withInstanceId(instanceId)
                    .withItemInfo(info)
                    .log(StatsLogManager.LauncherEvent.LAUNCHER_FOLDER_AUTO_LABELING_SKIPPED_EMPTY_PRIMARY)
                return
            }
            val suggestion = infos.labels[0]
            // Read before setTitle so the log records the state the folder left.
            val fromState = info.getFromLabelState()
            info.setTitle(suggestion, folder.mLauncherDelegate.modelWriter)
            // Updates both the icon's label and the open folder's name field so they match.
            onTitleChanged(info.title)
            folder.mFolderName.setText(info.title)

            StatsLogManager.newInstance(context)
                .logger()
                .withInstanceId(instanceId)
                .withItemInfo(info)
                .withFromState(fromState)
                .withToState(ToState.TO_SUGGESTION0)
                .withEditText(suggestion.toString())
                .log(StatsLogManager.LauncherEvent.LAUNCHER_FOLDER_AUTO_LABELED)
        } else {
            StatsLogManager.newInstance(context)
                .logger()
                .withInstanceId(instanceId)
                .withItemInfo(info)
                .log(StatsLogManager.LauncherEvent.LAUNCHER_FOLDER_AUTO_LABELING_SKIPPED_EMPTY_SUGGESTIONS)
        }
    }

    open fun getPreviewBounds(outBounds: Rect) {
        background.getBounds(outBounds)
    }

    /**
     * The hit area is the view minus its padding; with width 100 and left padding 10, a down at x
     * = 5 is ignored.
     */
    private fun shouldIgnoreTouchDown(x: Float, y: Float): Boolean {
        touchArea[paddingLeft, paddingTop, width - paddingRight] = height - paddingBottom
        return !touchArea.contains(x.toInt(), y.toInt())
    }

    /**
     * Animates only when the dot appears or disappears while the view is shown; otherwise the
     * scale jumps to 0 or 1 and any animation is cancelled.
     */
    private fun updateDotScale(
        wasDotted: Boolean, isDotted: Boolean
    ) {
        val newDotScale = if (isDotted) 1f else 0f
        if ((wasDotted xor isDotted) && isShown) {
            animateDotScale(newDotScale)
        } else {
            cancelDotScaleAnim()
            dotScale = newDotScale
            invalidate()
        }
    }

    /**
     * Calls super directly so the sum is applied without going through this class's own setters.
     */
    private fun updateTranslation() {
        super.setTranslationX(
            translationForReorderBounce.x +
                    translationForReorderPreview.x + translationXForTaskbarAlignmentAnimation +
                    translationForMoveFromCenterAnimation.x
        )
        // The taskbar alignment offset applies to X only.
        super.setTranslationY(translationForReorderBounce.y + translationForReorderPreview.y + translationForMoveFromCenterAnimation.y)
    }

    fun acceptDrop(dragInfo: ItemInfo): Boolean {
        // A destroyed folder rejects every drop before the item checks run.
        return !folder.isDestroyed && willAcceptItem(dragInfo)
    }

    /**
     * Rejects the folder's own info and any drop while the folder is open.
     */
    protected open fun willAcceptItem(item: ItemInfo): Boolean {
        return FolderInfo.willAcceptItemType(item.itemType)
                && item !== info && !folder.isOpen
    }

    fun animateBgShadowAndStroke() {
        background.fadeInBackgroundShadow()
        background.animateBackgroundStroke()
    }

    /**
     * The values are keyframes, so (0f, 1f) grows the dot from nothing to full size.
     */
    fun animateDotScale(vararg dotScales: Float) {
        cancelDotScaleAnim()
        val animator = ObjectAnimator.ofFloat(this, DOT_SCALE_PROPERTY, *dotScales)
        if (animator != null) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dotScaleAnim = null
                }
            })
            animator.start()
            dotScaleAnim = animator
        }
    }

    override fun cancelLongPress() {
        super.cancelLongPress()
        longPressHelper.cancelLongPress()
    }

    open fun clearLeaveBehindIfExists() {
    }

    abstract fun getAccessibilityTitle(title: CharSequence?): String

    fun deleteTextField() {
        folderName.text = ""
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // With touch exploration on, events skip child dispatch and go straight to this view's
        // onTouchEvent.
        return if (AccessibilityManager.getInstance(getContext()).isTouchExplorationEnabled) {
            onTouchEvent(event)
        } else super.dispatchTouchEvent(event)
    }

    open fun drawDot(canvas: Canvas) {
        if (!forceHideDot && (hasDot() || dotScale > 0)) {
            background.getBounds(dotParams.iconBounds)
            // The dot shrinks as the background grows to accept a drop: dotScale 1 with accept
            // progress 0.4 draws at 0.6, and the result never goes below 0.
            dotParams.scale = MathUtils.max(
                0f,
                dotScale - background.getAcceptScaleProgress(ItemViewUtils.isMultiColumn(info))
            )
            dotParams.dotColor = background.dotColor
            if (dotRenderer != null) {
                dotRenderer!!.draw(canvas, dotParams)
            }
        }
    }

    open fun drawLeaveBehindIfExists() {
    }

    abstract fun onCoverValueChange()
    abstract fun drawPreview(canvas: Canvas)
    abstract fun onFolderTypeChange()

    /**
     * Getter methods for information relating to the background of the icon (the preview background)
     */
    val folderBackground: PreviewBackground
        get() = background

    open fun hasDot(): Boolean {
        return dotInfo.hasDot()
    }

    /**
     * Computed once on first read, so later device-profile changes do not update it. For
     * FolderIcon, iconSize 60, scaleForItem 0.5 and a 120 px child size give 0.25; every other
     * subclass gets 0.41.
     */
    val folderIconScale: Float by lazy {
        if (this is FolderIcon) {
            layoutRule.iconSize * layoutRule.scaleForItem(0) / activity
                .getDeviceProfile()
                .folderChildIconSizePx
        } else {
            0.41f
        }
    }


    fun getIconVisible(): Boolean {
        return backgroundIsVisible
    }

    open fun getIconBounds(bounds: Rect) {
        background.getBounds(bounds)
    }

    override fun getReorderBounceScale(): Float {
        return scaleForReorderBounce
    }

    open fun onDragEnter(dragInfo: ItemInfo) {
        // Same checks as acceptDrop, so an unacceptable drag causes no accept animation and no
        // delayed open.
        if (folder.isDestroyed || !willAcceptItem(dragInfo)) return
        // Requires CellLayoutLayoutParams and a CellLayout grandparent; other parents throw
        // ClassCastException.
        val lp = layoutParams as CellLayoutLayoutParams
        val cl = parent.parent as CellLayout
        background.animateToAccept(cl, lp.cellX, lp.cellY, ItemViewUtils.isMultiColumnView(this))

        // Open the folder after a delay if created from WorkspaceItemFactory or dropped/created
        // WorkspaceItemInfo.
        if (((dragInfo is WorkspaceItemFactory) || (dragInfo is WorkspaceItemInfo)
                    || (dragInfo is PendingAddShortcutInfo))
            && !ItemViewUtils.isMultiColumn(dragInfo)
        ) {
            // Fires after ON_OPEN_DELAY unless onDragExit cancels it first; multi-column items
            // never arm it.
            openAlarm.setOnAlarmListener { alarm: Alarm? ->
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    folder.beginExternalDrag()
                } else {
                    // Not on the main thread; post to the view's handler.
                    post { folder.beginExternalDrag() }
                }
            }
            openAlarm.setAlarm(ON_OPEN_DELAY)
        }
    }

    open fun onDragExit() {
        background.animateToRest()
        openAlarm.cancelAlarm()
    }

    open fun onItemsChanged(animate: Boolean) {
        // A detached icon skips the update; the next call after it is attached refreshes
        // everything.
        if (!isAttachedToWindow) {
            return
        }
        updateDotInfo()
        contentDescription = getAccessibilityTitle(info.title)
        updatePreviewItems(animate)
        invalidate()
        requestLayout()
    }

    abstract fun updatePreviewItems(animate: Boolean)
    abstract fun updatePreviewItems(matcher: Predicate<ItemInfo>)
    /**
     * The == true turns a missing listener into false.
     */
    override fun onLongClick(v: View?): Boolean {
        // Returns what the listener returns; with no listener it returns false.
        return longCLickListener?.onLongClick(v) == true
    }

    override fun setOnLongClickListener(longClickListener: OnLongClickListener?) {
        // Forces long-clickability so a listener set on an icon that was not long-clickable still
        // gets a chance to run.
        isLongClickable = true
        longCLickListener = longClickListener
    }

    open fun onTitleChanged(title: CharSequence?) {
        folderName.text = title
        contentDescription = getAccessibilityTitle(title)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false on a down outside the padded area leaves the whole gesture unclaimed.
        if (event != null && event.action == MotionEvent.ACTION_DOWN && shouldIgnoreTouchDown(
                event.x,
                event.y
            )
        ) {
            return false
        }

        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // Resets the shared click flag at the start of each gesture.
            ClickTracker.setClickHandled(false)
        }

        super.onTouchEvent(event)
        longPressHelper.onTouchEvent(event)
        // Returning true keeps receiving the rest of the gesture so longPressHelper sees move and
        // up events.
        return true // Always consume the event.
    }

    override fun getTranslateDelegate(): MultiTranslateDelegate {
        return multiTranslateDelegate
    }

    override fun setIconVisible(visible: Boolean) {
        backgroundIsVisible = visible
        invalidate()
    }

    override fun setForceHideDot(forceHideDot: Boolean) {
        // A repeated value does nothing, so the dot animation is not restarted.
        if (this.forceHideDot == forceHideDot) {
            return
        }
        this.forceHideDot = forceHideDot
        // Hiding only redraws because drawDot checks the flag; showing again animates the dot in
        // from 0 when one is due.
        if (forceHideDot) {
            invalidate()
        } else if (hasDot()) {
            animateDotScale(0f, 1f)
        }
    }

    /**
     * Stored so getReorderBounceScale returns it; super setters are used so this class's own
     * overrides are bypassed.
     */
    override fun setReorderBounceScale(scale: Float) {
        scaleForReorderBounce = scale
        super.setScaleX(scale)
        super.setScaleY(scale)
    }

    fun setTextVisible(visible: Boolean) {
        folderName.visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun setFolderBackground(bg: PreviewBackground) {
        background = bg
        // The new background can now invalidate this view while it animates.
        bg.setInvalidateDelegate(this)
    }

    fun refreshFolderBgColor() {
        background.refreshBgColor(
            MonoThemeColors.getFolderBackgroundColor(context, info.isCoverType)
        )
    }

    fun setDotInfo(dtInfo: FolderDotInfo) {
        // Old and new states are compared before the field is replaced, which is what decides
        // between animating and jumping.
        updateDotScale(dotInfo.hasDot(), dtInfo.hasDot())
        dotInfo = dtInfo
    }

    fun showFolderSuggestName(
        dropTarget: DropTarget.DragObject
    ) {
        val infos = FolderNameInfos()
        // The name provider fills infos off the main thread; the result is applied back on the
        // view 400 ms later.
        Executors.MODEL_EXECUTOR.post {
            dropTarget.folderNameProvider
                .getSuggestedFolderName(context, info.appContents, infos)
            postDelayed(
                {
                    setLabelSuggestion(
                        infos,
                        dropTarget.logInstanceId
                    )
                    invalidate()
                },
                400L
            )
        }
    }

    fun updateDotInfo() {
        // The local name shadows the field, hence this.info below.
        val info = FolderDotInfo()
        (this.info.contents as? ObservableItemList)?.runOnContents {
            for (item in this.info.contents) {
                info.addDotInfo(activity.getDotInfoForItem(item))
            }
        }
        setDotInfo(info)
    }

    companion object {
        /**
         * Delay in milliseconds before a hovered drag opens the folder.
         */
        private const val ON_OPEN_DELAY: Long = 800
        private const val SPRING_LOADING_ENABLED = true
        private val DOT_SCALE_PROPERTY: Property<BaseFolderIcon, Float> =
            object : Property<BaseFolderIcon, Float>(
                Float::class.java, "dotScale"
            ) {
                override fun get(folderIcon: BaseFolderIcon): Float {
                    return folderIcon.dotScale
                }

                // Invalidating on each set redraws the dot on every animation frame.
                override fun set(folderIcon: BaseFolderIcon, value: Float) {
                    folderIcon.dotScale = value
                    folderIcon.invalidate()
                }
            }

        /**
         * Inflates a folder and its icon for the given folder info.
         */
        @JvmStatic
        fun <T> inflateFolderAndIcon(
            activityContext: T, group: ViewGroup,
            folderInfo: FolderInfo
        ): BaseFolderIcon where T : Context, T : ActivityContext {
            val folder = Folder.fromXml(activityContext)
            // Multi-column folders get the big icon layout, all others the standard one.
            val icon = if (ItemViewUtils.isMultiColumn(folderInfo)) {
                BigFolderIcon.inflateIcon(
                    R.layout.big_folder_icon,
                    activityContext,
                    group,
                    folderInfo
                )
            } else {
                FolderIcon.inflateIcon(R.layout.folder_icon, activityContext, group, folderInfo)
            }
            // The folder is linked and bound before the icon's folder field is set, so the icon's
            // folder must not be used during bind.
            folder.setFolderIcon(icon)
            folder.bind(folderInfo)
            (icon as BaseFolderIcon).folder = folder
            return icon
        }
    }
}
