/*
 * Shows a frame over a card widget in the launcher's drag layer and turns edge drags into changes
 * of the card's cell span. showInFrame inflates the frame, binds the card, adds the frame to the
 * drag layer, and snaps it onto the card on a later message. A touch down on a resizable edge
 * fixes which edges move and how far they may go. Each move clamps the offset, resizes the frame,
 * and converts the offset into span steps that CellLayout.createAreaForResize accepts or refuses.
 * Touch up animates the frame back onto the card; any other touch, a consumed key, or the card
 * leaving the window closes it, and the final span pass runs when the frame detaches. The
 * companion scratch rects are shared by every instance.
 */
package com.taltato.launcher.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.children

import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.AppWidgetResizeFrame
import com.android.launcher3.AppWidgetResizeFrame.IntRange
import com.android.launcher3.CellLayout
import com.android.launcher3.FirstFrameAnimatorHelper
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.Workspace
import com.android.launcher3.accessibility.DragViewStateAnnouncer
import com.android.launcher3.celllayout.CellLayoutLayoutParams
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.keyboard.ViewGroupFocusHelper
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.PendingRequestArgs
import com.android.launcher3.views.ArrowTipView
import com.android.launcher3.views.BaseDragLayer
import com.taltato.launcher.NTLauncher

import cardspan.CardSpanUtils
import cardsize.CardSizeNotifier

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Implements OnKeyListener on itself; bindCard registers it, so key presses reach onKey once the
 * frame has focus.
 */
class CardWidgetResizeFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractFloatingView(context, attrs, defStyleAttr),
    View.OnKeyListener {
    /**
     * Sets the drag-overlapping flag on both panels only when the animation ends, so the flag does
     * not change before the spring-loaded progress has finished animating.
     */
    private class SpringLoadedAnimatorListener(
        private val cl1: CellLayout,
        private val dragOverlapping: Boolean,
        private val cl2: CellLayout,
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            cl1.setIsDragOverlapping(dragOverlapping)
            cl2.setIsDragOverlapping(dragOverlapping)
        }
    }

    /**
     * Registered on the card by bindCard. If the card leaves the window, the listener unregisters
     * itself and closes the frame without animation, so the frame does not stay open without its
     * card.
     */
    private class AttachStateListener(
        private val view: View,
        private val resizeFrame: CardWidgetResizeFrame,
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {}

        override fun onViewDetachedFromWindow(view: View) {
            this.view.removeOnAttachStateChangeListener(this)
            resizeFrame.close(false)
        }
    }

    /**
     * Padding read from resources. Doubled, it is the width of each touchable edge band, and it is
     * also added back around the card in getSnappedRectRelativeToDragLayer.
     */
    private val backgroundPadding: Int
    private val doubleBackgroundPadding: Int
    /**
     * Passed to the device profile in applyDeviceSpan, then subtracted from each side of the
     * card's rect, after scaling, in getSnappedRectRelativeToDragLayer.
     */
    private val backgroundPaddingRect = Rect()

    /**
     * Null until bindCard runs; getSnappedRectRelativeToDragLayer, applySpanChange and
     * tryShowReconfigurableWidgetEducationTip return early while it is null.
     */
    private var card: LauncherCardWidgetHostView? = null
    /**
     * Set only by bindCard. onTouchUp, snapToWidget and applySpanChange read it, including the
     * final pass on detach, so bindCard must run before any of them.
     */
    private lateinit var cellLayout: CellLayout
    private val launcher: NTLauncher
    private var reconfigureButton: ImageButton? = null
    private var attachStateListener: AttachStateListener? = null
    /**
     * Span limits copied from the card's widget info in bindCard and passed to applyDeltaAndBound;
     * they stay 0 when that info is null.
     */
    private var minSpanX = 0
    private var maxSpanX = 0
    private var minSpanY = 0
    private var maxSpanY = 0

    private val dragLayer: NTDragLayer
    private val invalidDragMargin: Int
    private val dragViewStateAnnouncer: DragViewStateAnnouncer?
    private var horizontalResizable = false
    /**
     * Together with horizontalResizable, gates which edge bands beginResizeIfPointInRegion
     * reports, so an axis that cannot resize never starts a drag.
     */
    private var verticalResizable = false
    /**
     * Edges grabbed at touch down. They stay fixed for the whole gesture and choose which ends of
     * the ranges move in visualizeResizeForDelta and applySpanChange.
     */
    private var touchingLeftEdge = false
    private var touchingRightEdge = false
    private var touchingTopEdge = false
    private var touchingBottomEdge = false
    /**
     * Indexed left, top, right, bottom, as filled in onFinishInflate; bindCard hides handle pairs
     * by these indices, and onLayout turns the handles into gesture exclusion rects.
     */
    private val handles = arrayOfNulls<View>(4)

    /**
     * Scratch ranges reused on every move: workingRange holds the input range and resultRange the
     * bounded output of applyDeltaAndBound.
     */
    private val workingRange = IntRange()
    private val resultRange = IntRange()
    /**
     * Each entry is −1 or 1 when that axis changed in the current pass, else 0. pendingDirection
     * keeps the directions of the last non-final pass that produced a delta, so the final pass can
     * reuse them.
     */
    private val resizeDirection = IntArray(2)
    private val pendingDirection = IntArray(2)

    private val firstFrameAnimatorHelper: FirstFrameAnimatorHelper

    private val focusHelper: ViewGroupFocusHelper
    /**
     * Total span change accepted by createAreaForResize since the frame opened; applySpanChange
     * subtracts it, so a pixel offset that already produced a step is not counted again.
     */
    private var spanDeltaX = 0
    private var spanDeltaY = 0

    /**
     * The bounds clamp the drag offset on each axis and are set at touch down; the limits hold the
     * frame's own edges at that moment, which applyDelta shifts by the clamped offset.
     */
    private val horizontalBounds = IntRange()
    private val horizontalLimits = IntRange()
    private val verticalBounds = IntRange()
    private val verticalLimits = IntRange()
    /**
     * Position of the touch down; each move is measured from it, and it is reset to 0 after up or
     * cancel.
     */
    private var touchDownX = 0
    private var touchDownY = 0

    /**
     * Pixel equivalent of spanDeltaX, set in onTouchUp. applySpanChange adds it to dragOffsetX, so
     * a new gesture starts from the span change already applied.
     */
    private var visualDeltaX = 0
    private var visualDeltaY = 0
    /**
     * Clamped finger offset of the current gesture; onTouchUp clears it.
     */
    private var dragOffsetX = 0
    private var dragOffsetY = 0

    /**
     * How far the snapped frame reaches past the top of the drag layer (positive) or past its
     * bottom (zero or negative). beginResizeIfPointInRegion shifts the top and bottom touch bands
     * by these values.
     */
    private var topOverflow = 0
    private var bottomOverflow = 0
    /**
     * Four preallocated rects, one per handle, updated in place on each layout.
     */
    private val exclusionRects: MutableList<Rect>

    init {
        // The cast requires the hosting activity to be an NTLauncher; any other launcher throws a
        // ClassCastException here.
        launcher = Launcher.getLauncher(context) as NTLauncher
        dragLayer = launcher.dragLayer
        exclusionRects = ArrayList<Rect>(4).apply { repeat(4) { add(Rect()) } }

        dragViewStateAnnouncer = DragViewStateAnnouncer.createFor(this)
        firstFrameAnimatorHelper = FirstFrameAnimatorHelper(this)
        // Built on the drag layer. visualizeResizeForDelta uses it to get the cellLayout rect that
        // the frame's visible rect is compared with.
        focusHelper = ViewGroupFocusHelper(dragLayer)
        // Pixel distance over which the paired panel fades in visualizeResizeForDelta.
        invalidDragMargin =
            getResources()
                .getDimensionPixelSize(
                    R.dimen.resize_frame_invalid_drag_across_two_panel_opacity_margin,
                )
        backgroundPadding =
            getResources().getDimensionPixelSize(R.dimen.resize_frame_background_padding)
        doubleBackgroundPadding = backgroundPadding * 2
    }

    /**
     * Gets the rect for the snapped widget, taking scale into account. The final size will be the
     * width/height at scale 1, and the left/top will be where the left/top of the view that's getting
     * resized would actually be after scaling.
     */
    private fun getSnappedRectRelativeToDragLayer(out: Rect) {
        // With no card bound, out is left unchanged.
        val card = this.card ?: return
        val scale = card.getScaleToFit()

        dragLayer.getViewRectRelativeToSelf(card, out)

        // Example: a 400 px wide card rect, insets of 10 px on each side, scale 0.9 and
        // backgroundPadding 8 give 16 + (380 × 0.9) = 358.
        val width =
            doubleBackgroundPadding +
                    ((out.width() -
                            backgroundPaddingRect.left -
                            backgroundPaddingRect.right) * scale).toInt()

        val height =
            doubleBackgroundPadding +
                    ((out.height() -
                            backgroundPaddingRect.top -
                            backgroundPaddingRect.bottom) * scale).toInt()

        // The left edge moves in by the scaled left inset and back out by one padding; with the
        // numbers above, x = left + 9 − 8.
        val x = out.left + (backgroundPaddingRect.left * scale) - backgroundPadding
        val y = out.top + (backgroundPaddingRect.top * scale) - backgroundPadding

        out.left = x.toInt()
        out.top = y.toInt()
        out.right = out.left + width
        out.bottom = out.top + height
    }

    /**
     * Always true, so the frame asks to receive events even inside system gesture regions, where
     * its edge handles can sit.
     */
    public override fun canInterceptEventsInSystemGestureRegion(): Boolean {
        return true
    }

    /**
     * Rounds only once the offset passes two thirds of a cell: 0.5 gives 0, 0.7 gives 1, 1.4 gives
     * 1 and −0.8 gives −1.
     */
    private fun getSpanIncrement(spanDelta: Float): Int =
        if (abs(spanDelta) > 0.66f) spanDelta.roundToInt() else 0

    /**
     * Starts a gesture only when the point is inside the frame's hit rect and on a resizable edge;
     * subtracting the frame's left and top gives the frame-local point.
     */
    private fun handleTouchDown(ev: MotionEvent): Boolean {
        val x = ev.getX().toInt()
        val y = ev.getY().toInt()
        val l = Rect()
        getHitRect(l)
        if (l.contains(x, y) &&
            beginResizeIfPointInRegion(x - getLeft(), y - this.top)
        ) {
            touchDownX = x
            touchDownY = y
            return true
        }
        return false
    }

    /**
     * True once the tip has been recorded as seen, and always true under a test harness.
     */
    private fun hasSeenReconfigurableWidgetEducationTip(): Boolean =
        LauncherPrefs.get(context).get(LauncherPrefs.RECONFIGURABLE_WIDGET_EDUCATION_TIP_SEEN) ||
                Utilities.isRunningInTestHarness()

    /**
     * Converts the event into frame coordinates and tests it against the button's hit rect, which
     * uses the same coordinates. The result is written into the shared tmpRect.
     */
    private fun isTouchOnReconfigureButton(ev: MotionEvent): Boolean {
        val x = ev.getX().toInt() - getLeft()
        val y = ev.getY().toInt() - this.top
        val button = reconfigureButton ?: return false
        button.getHitRect(tmpRect)
        return tmpRect.contains(x, y)
    }

    /**
     * Events on the reconfigure button pass through untouched. A down on a resizable edge is taken
     * over; every other event, including a down elsewhere, closes the frame and is not taken.
     */
    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Skip reconfigure button area so card clicks don't close the resize frame.
        if (isTouchOnReconfigureButton(ev)) {
            return false // false means "don't steal this event"
        }

        when (ev.getAction()) {
            MotionEvent.ACTION_DOWN -> if (handleTouchDown(ev)) {
                return true
            }

            else -> {}
        }
        close(false)

        return false
    }

    /**
     * Receives the rest of a gesture once interception has returned true.
     */
    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.getX().toInt()
        val y = ev.getY().toInt()
        when (ev.getAction()) {
            MotionEvent.ACTION_DOWN -> return handleTouchDown(ev)
            MotionEvent.ACTION_MOVE -> {
                visualizeResizeForDelta(x - touchDownX, y - touchDownY)
                return true
            }

            // Up and cancel both apply the last offset before settling, so a cancelled gesture
            // still keeps any span change that was already accepted.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                visualizeResizeForDelta(x - touchDownX, y - touchDownY)
                onTouchUp()

                touchDownY = 0
                touchDownX = 0

                return true
            }

            else -> return true
        }
    }

    /**
     * Keys accepted by AppWidgetResizeFrame.shouldConsume close the frame and give focus back to
     * the card; all other keys fall through.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (AppWidgetResizeFrame.shouldConsume(keyCode)) {
            close(false)
            card?.requestFocus()
            return true
        }
        return false
    }

    /**
     * Runs the final span pass whenever the frame leaves the window, including after handleClose
     * removes it, so closing ends with a createAreaForResize call with isFinal true while a card
     * is bound.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        applySpanChange(true)
    }

    /**
     * Sets the alpha of every child of the paired panel and the spring-loaded progress of both
     * panels; drag overlap turns on whenever progress is above 0. With an AnimatorSet, everything
     * is added to the set and the overlap flag waits for its end; with null, all values apply at
     * once.
     */
    private fun updateInvalidResizeEffect(
        activeWorkspace: CellLayout,
        pairWorkspace: CellLayout,
        alpha: Float,
        progress: Float,
        animatorSet: AnimatorSet?,
    ) {
        // Apply the alpha to every child of the paired panel.
        pairWorkspace.children.forEach { child ->
            if (animatorSet?.play(
                    firstFrameAnimatorHelper.addTo(
                        ObjectAnimator.ofFloat(
                            child,
                            ALPHA,
                            alpha,
                        ),
                    ),
                ) == null) {
                // Reached only when animatorSet is null: the safe call then builds no animator and
                // yields null.
                child.alpha = alpha
            }
        }
        val drawUserIcon = progress > 0f
        if (animatorSet != null) {
            animatorSet.play(
                firstFrameAnimatorHelper.addTo(
                    ObjectAnimator.ofFloat(
                        activeWorkspace,
                        CellLayout.SPRING_LOADED_PROGRESS,
                        progress,
                    ),
                ),
            )
            animatorSet.play(
                firstFrameAnimatorHelper.addTo(
                    ObjectAnimator.ofFloat(
                        pairWorkspace,
                        CellLayout.SPRING_LOADED_PROGRESS,
                        progress,
                    ),
                ),
            )
            animatorSet.addListener(
                SpringLoadedAnimatorListener(
                    activeWorkspace,
                    drawUserIcon,
                    pairWorkspace,
                ),
            )
        } else {
            activeWorkspace.setSpringLoadedProgress(progress)
            pairWorkspace.setSpringLoadedProgress(progress)
            activeWorkspace.setIsDragOverlapping(drawUserIcon)
            pairWorkspace.setIsDragOverlapping(drawUserIcon)
        }
    }

    /**
     * Turns the span change accepted so far back into pixels, so the next gesture's offsets add
     * onto it. Example: spanDeltaX 2 with a 200 px cell pitch gives visualDeltaX 400; with
     * dragOffsetX cleared, applySpanChange then sees 400 / 200 − 2 = 0.
     */
    private fun onTouchUp() {
        val idp = launcher.deviceProfile
        val cellWidth =
            (cellLayout.cellWidth + idp.cellLayoutBorderSpacePx.x).toFloat()
        val cellHeight =
            (cellLayout.cellHeight + idp.cellLayoutBorderSpacePx.y).toFloat()

        // Convert the applied span deltas back into pixel offsets.
        visualDeltaX = spanDeltaX * cellWidth.toInt()
        visualDeltaY = spanDeltaY * cellHeight.toInt()

        dragOffsetX = 0
        dragOffsetY = 0

        // The animated snap runs on a later UI-thread message, after this touch event has been
        // handled.
        post { snapToWidget(true) }
    }

    /**
     * Copies the card's enforced corner radius onto the frame image. mutate() keeps the change on
     * this frame's own drawable state. Cards without an enforced radius, or a frame drawable that
     * is not a GradientDrawable, keep the default.
     */
    private fun applyCornerRadius(card: LauncherCardWidgetHostView) {
        if (card.hasEnforcedCornerRadius()) {
            val originalCornerRadius = card.enforcedCornerRadius
            val resizeFrame = findViewById<ImageView>(R.id.widget_resize_frame)!!
            val drawable = resizeFrame.drawable
            if (drawable is GradientDrawable) {
                val mutableDrawable = drawable.mutate() as GradientDrawable
                mutableDrawable.cornerRadius = originalCornerRadius
            }
        }
    }

    /**
     * Binds the card and prepares it for resizing. If the card is not attached, the frame is
     * closed at once, and showInFrame then stops before adding it.
     */
    private fun bindCard(
        view: LauncherCardWidgetHostView,
        cl: CellLayout,
        isInEditMode: Boolean,
    ) {
        card = view
        cellLayout = cl
        if (!view.isAttachedToWindow()) {
            close(false)
        } else {
            attachStateListener = AttachStateListener(view, this).also {
                view.addOnAttachStateChangeListener(it)
            }
        }
        // With null info, none of the spans, handles, button or cell params below are set up, and
        // the span limits stay 0.
        val info = view.cardWidgetInfo
        if (info != null) {
            minSpanX = info.getMinSpanX()
            maxSpanX = info.getMaxSpanX()
            minSpanY = info.getMinSpanY()
            maxSpanY = info.getMaxSpanY()

            // The tag must be a CardWidgetItemInfo; its spans feed applyDeviceSpan before the
            // frame is first snapped.
            val tag = view.getTag() as CardWidgetItemInfo
            applyDeviceSpan(tag.spanX, tag.spanY)

            val idp = LauncherAppState.getIDP(getContext())!!
            // Hides the top and bottom handles (indices 1 and 3) when the card cannot resize
            // vertically, and the left and right handles (0 and 2) when it cannot resize
            // horizontally.
            verticalResizable = CardSpanUtils.isVerticallyResizable(idp, info)
            if (!verticalResizable) {
                handles[1]?.visibility = GONE
                handles[3]?.visibility = GONE
            }
            horizontalResizable = CardSpanUtils.isHorizontallyResizable(idp, info)
            if (!horizontalResizable) {
                handles[0]?.visibility = GONE
                handles[2]?.visibility = GONE
            }

            // init reconfigure button of card and show it if the card is reconfigurable
            reconfigureButton = findViewById<ImageButton>(R.id.widget_reconfigure_button)!!
            // The button is shown and given a click handler only for configurable cards in edit
            // mode.
            if (info.isConfigurable() && isInEditMode) {
                reconfigureButton?.visibility = VISIBLE
                reconfigureButton?.setOnClickListener {
                    // Registers the pending request for this card's id and item before the
                    // configuration activity is started.
                    launcher.setWaitingForResult(
                        PendingRequestArgs.forCardInfo(view.appWidgetId, null, view.tag as ItemInfo),
                    )
                    val host = launcher.cardWidgetHost
                    host?.startCardConfigActivity(launcher, view.appWidgetId, info, 21)
                }
            }

            // Resets the cell params from the stored item, so the real and temporary coordinates
            // both start at the saved position and span, and locks the card to the grid.
            val clp = view.layoutParams as CellLayoutLayoutParams
            val info = view.getTag() as ItemInfo
            clp.tmpCellX = info.cellX
            clp.cellX = clp.tmpCellX
            clp.tmpCellY = info.cellY
            clp.cellY = clp.tmpCellY
            clp.cellHSpan = info.spanX
            clp.cellVSpan = info.spanY
            clp.isLockedToGrid = true

            // Marks the card's own cells as unoccupied before any resize pass runs.
            cl.markCellsAsUnoccupiedForView(view)
        }

        // Key events reach onKey only while the frame has focus, which snapToWidget requests.
        setOnKeyListener(this)
    }

    /**
     * Removing the frame from the drag layer detaches it, which triggers onDetachedFromWindow and
     * the final span pass. The attach listener is removed, so a later detach of the card does not
     * call close again.
     */
    override fun handleClose(animate: Boolean) {
        dragLayer.removeView(this)
        attachStateListener?.let { card?.removeOnAttachStateChangeListener(it) }
        attachStateListener = null
    }

    /**
     * Matches any type mask that has the bit 8 set.
     */
    override fun isOfType(type: Long): Boolean {
        return (type and 8L) != 0L
    }

    /**
     * Returns true if you are near an edge to start the resize, false otherwise. Also, if we start
     * the resize, we check whether you're near the edges, and save that for updating the resize when
     * you move your finger.
     */
    fun beginResizeIfPointInRegion(x: Int, y: Int): Boolean {
        // An edge counts when the point lies within the doubled padding of that side and the axis
        // is resizable; the top and bottom bands move with the overflows. Example: with the
        // frame's top at −30, topOverflow is 30, and the top band becomes y < 2 × padding + 30.
        touchingLeftEdge = x < doubleBackgroundPadding && this.horizontalResizable
        touchingRightEdge =
            (x > (getWidth() - doubleBackgroundPadding)) && this.horizontalResizable
        touchingTopEdge =
            (y < (doubleBackgroundPadding + topOverflow)) && this.verticalResizable
        touchingBottomEdge =
            (y > ((getHeight() - doubleBackgroundPadding) + bottomOverflow)) && this.verticalResizable

        val horizontalEdgeTouched = touchingLeftEdge || touchingRightEdge
        val verticalEdgeTouched = touchingTopEdge || touchingBottomEdge
        val touchingEdge = horizontalEdgeTouched || verticalEdgeTouched

        // Only the grabbed handles stay visible during the drag; when no edge is touched, the
        // alphas are left as they are.
        if (touchingEdge) {
            handles[0]?.alpha = if (touchingLeftEdge) 1f else 0f
            handles[2]?.alpha = if (touchingRightEdge) 1f else 0f
            handles[1]?.alpha = if (touchingTopEdge) 1f else 0f
            handles[3]?.alpha = if (touchingBottomEdge) 1f else 0f
        }

        // Limit how far the touched edges may be dragged within the drag layer.
        if (touchingLeftEdge) {
            // A left-edge drag may move left by at most the frame's left offset, up to the drag
            // layer's edge, and right until the frame is four paddings wide; a right-edge drag
            // mirrors this. With no grabbed edge the range is [0, 0], so every offset clamps to 0.
            horizontalBounds[-getLeft()] = getWidth() - doubleBackgroundPadding * 2
        } else if (touchingRightEdge) {
            horizontalBounds[doubleBackgroundPadding * 2 - getWidth()] =
                dragLayer.width - getRight()
        } else {
            horizontalBounds[0] = 0
        }
        horizontalLimits[getLeft()] = getRight()

        if (touchingTopEdge) {
            verticalBounds[-getTop()] = getHeight() - doubleBackgroundPadding * 2
        } else if (touchingBottomEdge) {
            verticalBounds[doubleBackgroundPadding * 2 - getHeight()] =
                dragLayer.height - getBottom()
        } else {
            verticalBounds[0] = 0
        }
        verticalLimits[this.top] = getBottom()

        return touchingEdge
    }

    /**
     * Moves the grabbed edges with the finger and runs a non-final span pass. It then pins the
     * edges that were not grabbed to the card's snapped bounds, and fades the paired panel while
     * the frame crosses onto it.
     */
    fun visualizeResizeForDelta(deltaX: Int, deltaY: Int) {
        dragOffsetX = horizontalBounds.clamp(deltaX)
        dragOffsetY = verticalBounds.clamp(deltaY)

        val lh = getLayoutParams() as BaseDragLayer.LayoutParams

        dragOffsetX = horizontalBounds.clamp(deltaX)
        horizontalLimits.applyDelta(touchingLeftEdge, touchingRightEdge, dragOffsetX, workingRange)
        lh.x = workingRange.start
        lh.width = workingRange.size()

        dragOffsetY = verticalBounds.clamp(deltaY)
        verticalLimits.applyDelta(touchingTopEdge, touchingBottomEdge, dragOffsetY, workingRange)
        lh.y = workingRange.start
        lh.height = workingRange.size()

        applySpanChange(false)

        val snapped = tmpRect
        getSnappedRectRelativeToDragLayer(snapped)
        // A grabbed left edge keeps lh.x at the finger and sets the width so the frame ends at
        // snapped.right, because snapped.width() + snapped.left equals snapped.right. A grabbed
        // right edge instead pins lh.x to snapped.left. Top and bottom work the same way.
        if (touchingLeftEdge) {
            lh.width = snapped.width() + snapped.left - lh.x
        }
        if (touchingTopEdge) {
            lh.height = snapped.height() + snapped.top - lh.y
        }
        if (touchingRightEdge) {
            lh.x = snapped.left
        }
        if (touchingBottomEdge) {
            lh.y = snapped.top
        }

        val pair =
            (cellLayout.getParent() as? Workspace<*>)?.getScreenPair(cellLayout)
        // Applies only when cellLayout sits in a Workspace that returns a paired screen.
        if (pair != null) {
            // Update the background opacity effect, as the resize frame should be invalid while it's half-way on two panels.
            var workspaceEffectAlpha = 1f
            focusHelper.viewToRect(cellLayout, tmpRect)

            val frame = R.id.widget_resize_frame
            val resizeVisibleRect = frameVisibleRect
            (findViewById<View>(frame))!!
                .getGlobalVisibleRect(resizeVisibleRect)
            val workspace = cellLayout.getParent() as Workspace<*>
            // Fades only while dragging toward the paired panel with the frame's visible rect past
            // the cellLayout's edge. Example: margin 100 and dragOffsetX −40 give alpha 0.6; an
            // offset of −150 gives −0.5.
            if (workspace.indexOfChild(pair) < workspace.indexOfChild(cellLayout) &&
                dragOffsetX < 0 &&
                resizeVisibleRect.left < tmpRect.left
            ) {
                // Fade while the frame crosses onto the left panel.
                workspaceEffectAlpha =
                    (invalidDragMargin.toFloat() + dragOffsetX) / invalidDragMargin
            } else if (workspace.indexOfChild(pair) > workspace.indexOfChild(cellLayout) &&
                dragOffsetX > 0 &&
                resizeVisibleRect.right > tmpRect.right
            ) {
                // Fade while the frame crosses onto the right panel.
                workspaceEffectAlpha =
                    (invalidDragMargin.toFloat() - dragOffsetX) / invalidDragMargin
            }

            // Mask effect for left and right workspace.
            val activeViewHint =
                0.5f.coerceAtLeast(
                    workspaceEffectAlpha,
                )
            // Example: alpha 0.6 gives 0.6 and 0.4, while alpha −0.5 gives 0.5 and 1. The first
            // value becomes the alpha of the pair's children and the second the progress of both
            // panels.
            val pairViewHint = 1f.coerceAtMost(
                1f - workspaceEffectAlpha,
            )

            updateInvalidResizeEffect(
                cellLayout,
                pair,
                activeViewHint,
                pairViewHint,
                null,
            )
        }

        // Applies the changed layout params to the frame.
        requestLayout()
    }

    /**
     * Converts the total pixel offset into whole span steps and asks cellLayout to make room for
     * the new span. Non-final passes do nothing until a step is due; the final pass always reaches
     * createAreaForResize while a card is bound.
     */
    private fun applySpanChange(isFinal: Boolean) {
        val idp = launcher.deviceProfile
        val spacePxX = idp.cellLayoutBorderSpacePx.x
        val spacePxY = idp.cellLayoutBorderSpacePx.y
        val cellWidth = (cellLayout.cellWidth + spacePxX).toFloat()
        val cellHeight = (cellLayout.cellHeight + spacePxY).toFloat()

        // Example: a cell pitch of 200, dragOffsetX 150, visualDeltaX 0 and spanDeltaX 0 give
        // 0.75, so one step. Once that step is accepted, spanDeltaX is 1, and an offset of 180
        // gives 0.9 − 1 = −0.1, so no step.
        val hSpanIncrement = getSpanIncrement((dragOffsetX + visualDeltaX) / cellWidth - spanDeltaX)
        val vSpanIncrement = getSpanIncrement((dragOffsetY + visualDeltaY) / cellHeight - spanDeltaY)

        // Only apply when the span changes or when this is the final pass.
        if (isFinal || hSpanIncrement != 0 || vSpanIncrement != 0) {
            resizeDirection[0] = 0
            resizeDirection[1] = 0

            val resizedView: LauncherCardWidgetHostView = this.card ?: return
            val lp = resizedView.layoutParams as CellLayoutLayoutParams

            var hSpan = lp.cellHSpan
            var vSpan = lp.cellVSpan

            // Uses the temporary coordinates when useTmpCoords is set, otherwise the saved ones.
            val cellX = if (lp.useTmpCoords) lp.tmpCellX else lp.cellX
            val cellY = if (lp.useTmpCoords) lp.tmpCellY else lp.cellY

            workingRange[cellX] = cellX + hSpan
            // The returned delta, not the raw increment, sets the direction and is later added to
            // spanDeltaX.
            val hSpanDelta = workingRange.applyDeltaAndBound(
                touchingLeftEdge, touchingRightEdge, hSpanIncrement, minSpanX,
                (maxSpanX), cellLayout.countX, resultRange,
            )

            val newCellX = resultRange.start
            hSpan = resultRange.size()
            if (hSpanDelta != 0) {
                // −1 when the left edge is being dragged, otherwise 1; the top edge sets the
                // vertical direction the same way.
                resizeDirection[0] =
                    if (touchingLeftEdge) -1 else 1
            }

            workingRange[cellY] = cellY + vSpan
            val vSpanDelta = workingRange.applyDeltaAndBound(
                touchingTopEdge,
                touchingBottomEdge,
                vSpanIncrement,
                minSpanY,
                (maxSpanY),
                cellLayout.countY,
                resultRange,
            )

            val newCellY = resultRange.start
            vSpan = resultRange.size()
            if (vSpanDelta != 0) {
                resizeDirection[1] =
                    if (touchingTopEdge) -1 else 1
            }

            // A step fully cancelled by the bounds changes nothing outside the final pass.
            if (!isFinal && vSpanDelta == 0 && hSpanDelta == 0) return

            // The final pass usually has no increment, so it replays the directions of the last
            // non-final pass that produced a delta.
            if (isFinal) {
                resizeDirection[0] = pendingDirection[0]
                resizeDirection[1] = pendingDirection[1]
            } else {
                pendingDirection[0] = resizeDirection[0]
                pendingDirection[1] = resizeDirection[1]
            }

            // When the area is accepted, the new position and span go into the temporary
            // coordinates and spans, and the totals advance. A refused area leaves both the params
            // and the totals untouched.
            if (cellLayout.createAreaForResize(
                    newCellX, newCellY,
                    hSpan, vSpan, this.card, resizeDirection, isFinal,
                )
            ) {
                val announcer = dragViewStateAnnouncer
                // The accessibility announcement is made only when a span actually changed.
                if (announcer != null &&
                    (lp.cellHSpan != hSpan || lp.cellVSpan != vSpan)
                ) {
                    val announcement =
                        launcher.getString(
                            R.string.widget_resized,
                            hSpan.toString(),
                            vSpan.toString(),
                        )
                    announcer.announce(announcement)
                }
                lp.tmpCellX = newCellX
                lp.tmpCellY = newCellY
                lp.cellHSpan = hSpan
                lp.cellVSpan = vSpan
                spanDeltaY += vSpanDelta
                spanDeltaX += hSpanDelta
                // Non-final passes also call applyDeviceSpan, update the card's displayed span,
                // notify CardSizeNotifier, and reapply the corner radius.
                if (!isFinal) {
                    applyDeviceSpan(hSpan, vSpan)
                    this.card?.applyDisplaySpan(hSpan, vSpan)
                    CardSizeNotifier.onCardResized(
                        this.card,  launcher, hSpan,
                        vSpan,
                    )
                    applyCornerRadius(resizedView)
                }
            }

            // Layout is requested even when the area was refused.
            resizedView.requestLayout()
        }
    }

    /**
     * The order of the handles here defines the indices used in bindCard,
     * beginResizeIfPointInRegion and onLayout.
     */
    protected override fun onFinishInflate() {
        super.onFinishInflate()
        handles[0] = findViewById<View?>(R.id.widget_resize_left_handle)
        handles[1] = findViewById<View?>(R.id.widget_resize_top_handle)
        handles[2] = findViewById<View?>(R.id.widget_resize_right_handle)
        handles[3] = findViewById<View?>(R.id.widget_resize_bottom_handle)
    }

    /**
     * Each laid-out handle's bounds become a system gesture exclusion rect, so swipes on the
     * handles are delivered to the frame and not taken by the system.
     */
    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        handles.filterNotNull().forEachIndexed { index, view ->
            exclusionRects[index].set(view.left, view.top, view.right, view.bottom)
        }
        systemGestureExclusionRects = exclusionRects
    }

    /**
     * Returns without showing anything for a missing or non-configurable card, or once the tip has
     * been seen. The seen flag is stored only when showing actually returned a tip.
     */
    fun tryShowReconfigurableWidgetEducationTip() {
        val view = card ?: return
        val info = view.cardWidgetInfo
        if (info == null ||
            !info.isConfigurable() ||
            hasSeenReconfigurableWidgetEducationTip()
        ) {
            return
        }

        post {
            // Tooltip will use global rect to positioning
            // Show only when the layout is finished
            if (showReconfigurableWidgetEducationTip() != null) {
                LauncherPrefs
                    .get(context)
                    .put(LauncherPrefs.RECONFIGURABLE_WIDGET_EDUCATION_TIP_SEEN, true)
            }
        }
    }

    /**
     * Passes the spans and backgroundPaddingRect to the device profile;
     * getSnappedRectRelativeToDragLayer reads the rect afterwards.
     */
    private fun applyDeviceSpan(
        hSpan: Int,
        vSpan: Int,
    ) {
        launcher.getDeviceProfile().p(hSpan, vSpan, backgroundPaddingRect)
    }

    /**
     * Returns null without showing anything when the button is missing or has no visible area on
     * screen. Otherwise the tip is anchored at the button's horizontal centre, with the resource
     * gap.
     */
    private fun showReconfigurableWidgetEducationTip(): ArrowTipView? {
        val boundsInScreen = Rect()
        val anchor = reconfigureButton ?: return null
        if (!anchor.getGlobalVisibleRect(boundsInScreen)) return null
        val gap =
            launcher
                .getResources()
                .getDimensionPixelSize(R.dimen.widget_reconfigure_tip_top_margin)
        val arrow = ArrowTipView(launcher, true)
        val message = context.getString(R.string.reconfigurable_widget_education_tip)
        val centerXInScreen = boundsInScreen.left + anchor.width / 2
        return arrow.showAroundRect(message, centerXInScreen, boundsInScreen, gap)
    }

    /**
     * Moves the resize frame onto the snapped card bounds, animated when [animate] is set.
     */
    private fun snapToWidget(animate: Boolean) {
        // Convert the widget's size into the correct position and size on the workspace
        val finalRect = tmpRect
        getSnappedRectRelativeToDragLayer(finalRect)
        val newWidth = finalRect.width()
        val newHeight = finalRect.height()
        val newX = finalRect.left
        val newY = finalRect.top

        // Calculate how much the resize frame steps outside of the dragLayer.
        topOverflow = if (finalRect.top < 0) -finalRect.top else 0
        // Example: with a drag layer 1000 px high, a top of 900 and a height of 150 give
        // bottomOverflow −50, and a top of −30 gives topOverflow 30. Both are 0 when the rect
        // fits.
        bottomOverflow =
            if ((finalRect.top + newHeight) > dragLayer.height
                ) -(finalRect.top + newHeight) + dragLayer.height
            else
                0

        val lp = getLayoutParams() as BaseDragLayer.LayoutParams

        val workspace = cellLayout.parent as? Workspace<*>
        val pair = workspace?.getScreenPair(cellLayout)
        // Without animation, the params jump straight to the target, the handles become fully
        // visible, and the panel effect resets at once to alpha 1 and progress 0.
        if (!animate) {
            lp.width = newWidth
            lp.height = newHeight
            lp.x = newX
            lp.y = newY

            for (handle in handles) {
                if (handle != null) {
                    handle.alpha = 1.0f
                }
            }

            if (pair != null) {
                updateInvalidResizeEffect(
                    cellLayout, pair, 1f, 0f, null,
                )
            }
            requestLayout()
        } else {
            // Animates the layout params themselves, requesting a layout on every frame, together
            // with each handle fading back to full alpha and the panel effect resetting, all over
            // 150 ms.
            val animator =
                ObjectAnimator.ofPropertyValuesHolder(
                    lp,
                    PropertyValuesHolder.ofInt(LauncherAnimUtils.LAYOUT_WIDTH, lp.width, newWidth),
                    PropertyValuesHolder.ofInt(LauncherAnimUtils.LAYOUT_HEIGHT, lp.height, newHeight),
                    PropertyValuesHolder.ofInt(BaseDragLayer.LAYOUT_X, lp.x, newX),
                    PropertyValuesHolder.ofInt(BaseDragLayer.LAYOUT_Y, lp.y, newY),
                )
            firstFrameAnimatorHelper.addTo(animator)
            animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator? ->
                requestLayout()
            })
            val animSet = AnimatorSet()
            animSet.play(animator)
            for (handle in handles) {
                if (handle != null) {
                    animSet.play(
                        firstFrameAnimatorHelper.addTo(
                            ObjectAnimator.ofFloat(
                                handle, ALPHA, 1.0f,
                            ),
                        ),
                    )
                }
            }
            if (pair != null) {
                updateInvalidResizeEffect(
                    cellLayout, pair, 1f, 0f, animSet,
                )
            }
            animSet.setDuration(150L)
            animSet.start()
        }

        // Taking focus after every snap lets onKey receive key events.
        setFocusableInTouchMode(true)
        requestFocus()
    }

    companion object {
        /**
         * Scratch rect shared by all instances; its contents are meaningful only right after the
         * call that filled it.
         */
        private val tmpRect = Rect()

        /** Shows the [CardWidgetResizeFrame] on top of the provided [LauncherCardWidgetHostView].  */
        @JvmStatic
        fun show(
            card: LauncherCardWidgetHostView,
            cellLayout: CellLayout,
        ) = showInFrame(card, cellLayout, true)

        /**
         * Closes every other floating view first, then inflates with the drag layer as parent only
         * for layout params, and binds the card before adding the frame. If the card is not
         * attached, the call ends after bindCard has closed the frame.
         */
        @JvmStatic
        fun showInFrame(
            card: LauncherCardWidgetHostView,
            cellLayout: CellLayout,
            isInEditMode: Boolean,
        ) {
            val launcher = Launcher.getLauncher(cellLayout.getContext())
            AbstractFloatingView.closeAllOpenViews(launcher)
            val dl = launcher.dragLayer
            val frame =
                launcher.layoutInflater
                    .inflate(
                        R.layout.card_widget_resize_frame,
                        dl, false,
                    )
            if (frame is CardWidgetResizeFrame) {
                frame.applyCornerRadius(card)
                frame.bindCard(card, cellLayout, isInEditMode)
                if (!card.isAttachedToWindow()) return

                val lp = frame.getLayoutParams() as? BaseDragLayer.LayoutParams
                // Set before adding; snapToWidget and the drag then position the frame through
                // lp.x and lp.y.
                lp?.customPosition = true

                dl.addView(frame)
                // The open flag is set by hand here, because the frame is added to the drag layer
                // directly.
                frame.mIsOpen = true
                // The first snap and the education tip wait for a later message, by which time the
                // frame has been added.
                frame.post {
                    frame.snapToWidget(false)
                    frame.tryShowReconfigurableWidgetEducationTip()
                }
            }
        }

        /**
         * Shared scratch for the frame image's global visible rect in visualizeResizeForDelta.
         */
        private val frameVisibleRect = Rect()
    }
}
