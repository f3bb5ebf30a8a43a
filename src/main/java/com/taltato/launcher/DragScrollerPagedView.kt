/*
 * Scrolls a PagedView from motion events handed in by an outside drag, as a DragScroller, rather
 * than from its own touch handling. handleMotionEvent feeds every event to the velocity tracker
 * and then dispatches it. A pointer down records the start position, moves scroll the view by the
 * finger's travel, and a pointer up picks the page to snap to from distance, velocity and
 * direction. The steps share the inherited touch state (mActivePointerId, mIsBeingDragged,
 * downMotionPrimary, lastMotion, totalMotion), so onDragScrollerEnter must come before any moves.
 * onDragScrollerExit ends the drag by jumping straight to the current page.
 */
package com.taltato.launcher

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.android.launcher3.PagedView
import com.android.launcher3.pageindicators.PageIndicator
import com.android.launcher3.touch.PagedOrientationHandler
import com.android.launcher3.views.ActivityContext
import app.launcher.drag.DragScroller
import app.binder.Logger
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * T must be both a View and a PageIndicator, the indicator type PagedView takes.
 */
abstract class DragScrollerPagedView<T> : PagedView<T>, DragScroller where
T : View,
T : PageIndicator {

    constructor(context: Context) : this(context, null as AttributeSet?)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int)
            : super(context, attributeSet, defStyle)

    // Going back a page needs either a significant non-fling move against the "left" delta or a
    // fling whose velocity is not "left". It is never true on page 0.
    private fun isSnapToLeft(
        isSignificantMove: Boolean,
        isDeltaLeft: Boolean,
        isFling: Boolean, isVelocityLeft: Boolean
    ): Boolean =
        ((isSignificantMove && !isDeltaLeft && !isFling)
                || (isFling && !isVelocityLeft)) && mCurrentPage > 0

    // Mirror of isSnapToLeft. It needs the "left" delta or velocity and is never true on the last
    // child.
    private fun isSnapToRight(
        isSignificantMove: Boolean,
        isDeltaLeft: Boolean,
        isFling: Boolean, isVelocityLeft: Boolean
    ): Boolean =
        ((isSignificantMove && isDeltaLeft && !isFling)
                || isFling && isVelocityLeft) && mCurrentPage < childCount - 1


    private fun onActionMove(ev: MotionEvent) {
        if (mIsBeingDragged) {
            val pointerIndex = ev.findPointerIndex(mActivePointerId)
            if (pointerIndex != MotionEvent.INVALID_POINTER_ID) {
                val x = ev.getX(pointerIndex).roundToInt()
                val y = ev.getY(pointerIndex).roundToInt()
                val pos = mOrientationHandler.getPrimaryValue(x, y)
                // A finger moving toward lower coordinates gives a positive delta. For example,
                // lastMotion 500 and pos 480 give delta 20, and with primary scale 0.5 that
                // becomes a scroll of 40.
                val delta = lastMotion - pos
                totalMotion += abs(delta)
                val scrollAmount =
                    (delta / mOrientationHandler.getPrimaryScale(this)).roundToInt()

                // lastMotion advances even when the scroll rounds to zero, so that sub-pixel
                // travel is not carried into the next move.
                lastMotion = pos
                if (scrollAmount != 0) {
                    mOrientationHandler.setPrimary(
                        this,
                        PagedOrientationHandler.VIEW_SCROLL_BY,
                        scrollAmount
                    )
                } else {
                    awakenScrollBars()
                }
            }
        } else {
            // Stop the running scroll animation once a drag has started while the page is still settling.
            determineScrollingStart(ev, 1f)
            // The settling animation is aborted only while the launcher's DragController reports
            // an active drag.
            if (!mScroller.isFinished && mIsBeingDragged) {
                if ((ActivityContext.lookupContext(context) as ActivityContext).getDragController().isDragging) {
                    mScroller.abortAnimation()
                }
            }
        }
    }

    /**
     * Handles the active pointer going up while other pointers remain down.
     */
    private fun onOtherPointerUp(ev: MotionEvent) {
        val actionIndex = ev.actionIndex
        if (ev.getPointerId(actionIndex) == mActivePointerId) {
            // Our active pointer went up. Choose a new active pointer and adjust accordingly.
            val newActionIndex = if (actionIndex == ev.pointerCount - 1) {
                // Last pointer.
                ev.pointerCount - 2
            } else {
                ev.pointerCount - 1
            }
            // Re-basing the down position and lastMotion on the new pointer keeps the next move
            // from jumping by the distance between fingers.
            setDownMotionPrimary(mOrientationHandler.getPrimaryDirection(ev, newActionIndex))
            lastMotion = downMotionPrimary.roundToInt()
            mActivePointerId = ev.getPointerId(newActionIndex)
            clearVelocity()
        }
    }

    /**
     * Start drag motion action from the arranged touch down action.
     */
    private fun onPointDown(
        ev: MotionEvent,
        pointerIndex:
        Int
    ) {
        // Only the first or second pointer starts tracking; extra fingers leave the current drag
        // alone.
        if (ev.pointerCount <= 2) {
            setDownMotionPrimary(mOrientationHandler.getPrimaryDirection(ev, pointerIndex))
            lastMotion = downMotionPrimary.roundToInt()
            // totalMotion restarts here and is checked against mPageSlop when the drag ends.
            totalMotion = 0f
            mActivePointerId = ev.getPointerId(pointerIndex)
        }
    }

    /**
     * Finishes the drag: snaps immediately to the current page on release, otherwise snaps
     * according to the drag distance and velocity.
     */
    private fun onPointerUp(ev: MotionEvent, fromRelease: Boolean = false) {
        if (mIsBeingDragged) {
            val activePointerId = mActivePointerId
            val pointerIndex = ev.findPointerIndex(activePointerId)
            if (pointerIndex == MotionEvent.INVALID_POINTER_ID) return

            val activePage = getPageAt(mCurrentPage)
            // This is a fail safe to ensure we not get into an invalid state. but it
            // should never happen
            if (activePage == null) {
                Logger.log(TAG, "current page was null. this should not happen.")
                return
            }

            if (fromRelease) {
                runOnPageScrollsInitialized {
                    this.snapToPageImmediately(
                        this.mCurrentPage
                    )
                }
                // Reset here because the return skips the reset at the end of the method.
                resetTouchState()
                return
            } else {
                runSnapToDestination(ev, pointerIndex, activePage)
            }
        }
        // Also runs when no drag had started, so stray pointer-ups still clear the touch state.
        resetTouchState()
    }

    private fun runSnapToDestination(
        ev: MotionEvent,
        pointerIndex: Int,
        activePage: View
    ) {
        val pos = mOrientationHandler.getPrimaryDirection(ev, pointerIndex)
        val velocity = getPrimaryVelocity()
        val delta = pos - downMotionPrimary

        // The page size is converted to screen pixels so it can be compared with the touch delta.
        // For example, 1080 at scale 0.8 gives 864.
        val pageWidth =
            (mOrientationHandler.getMeasuredSize(activePage) * mOrientationHandler.getPrimaryScale(
                this
            )).roundToInt()
        val isSignificantMove = isSignificantMove(abs(delta), pageWidth)
        // Adds the last stretch since the final move event, so short quick drags still count
        // toward the fling slop.
        totalMotion += abs(lastMotion - pos)

        val isFling = totalMotion > mPageSlop && shouldFlingForVelocity(velocity)
        // In RTL a positive delta or velocity counts as "left".
        val isDeltaLeft = if (mIsRtl) delta > 0 else delta < 0
        val isVelocityLeft = if (mIsRtl) velocity > 0 else velocity < 0

        // With the 864-pixel page, any drag longer than about 285 pixels followed by a fling the
        // other way stays on the current page.
        val gapDistance = 0.33f
        // A fling against a long drag keeps the current page.
        val forbidFling =
            abs(delta) > pageWidth * gapDistance
                    && sign(velocity.toFloat()) != sign(delta) && isFling

        if (isSnapToLeft(isSignificantMove, isDeltaLeft, isFling, isVelocityLeft)) {
            // Steps by panelCount so multi-panel layouts move a whole group of pages at once.
            val finalPage =
                if (forbidFling) mCurrentPage else mCurrentPage - panelCount
            runOnPageScrollsInitialized {
                this.snapToPageWithVelocity(
                    finalPage,
                    velocity
                )
            }
        } else if (isSnapToRight(isSignificantMove, isDeltaLeft, isFling, isVelocityLeft)) {
            val finalPage =
                if (forbidFling) mCurrentPage else mCurrentPage + panelCount
            runOnPageScrollsInitialized {
                this.snapToPageWithVelocity(
                    finalPage,
                    velocity
                )
            }
        } else {
            // Neither direction qualified, so the nearest page wins.
            runOnPageScrollsInitialized { this.snapToDestination() }
        }
    }

    /**
     * The entrance that create a drag effect, we will handle all the drag action internally.
     *
     * A drag starts from [MotionEvent.ACTION_POINTER_DOWN] or [onDragScrollerEnter] and ends on
     * pointer up. [MotionEvent.ACTION_CANCEL] snaps back to the destination page.
     */
    override fun handleMotionEvent(motionEvent: MotionEvent): Boolean {
        // With no pages the event is not consumed.
        if (childCount <= 0) return false

        // Every event, including the final up, reaches the tracker before runSnapToDestination
        // reads the velocity.
        acquireVelocityTrackerAndAddMovement(motionEvent)

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (motionEvent.pointerCount <= 2) {
                    onPointDown(motionEvent, motionEvent.actionIndex)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // At most two pointers on a pointer-up means at most one stays down, so the drag
                // ends. With more, only the active pointer is handed over.
                if (motionEvent.pointerCount <= 2) {
                    onPointerUp(motionEvent)
                } else {
                    onOtherPointerUp(motionEvent)
                }
            }
            MotionEvent.ACTION_MOVE -> onActionMove(motionEvent)
            MotionEvent.ACTION_CANCEL -> {
                if (mIsBeingDragged) {
                    runOnPageScrollsInitialized {
                        this.snapToDestination()
                    }
                }
                resetTouchState()
            }
        }
        // Every action is reported as consumed once a page exists, even ones not handled above.
        return true
    }

    /**
     * @see onPointDown
     */
    override fun onDragScrollerEnter(motionEvent: MotionEvent, pointerIndex: Int) {
        onPointDown(motionEvent, pointerIndex)
    }


    override fun onDragScrollerExit(motionEvent: MotionEvent) {
        // Snaps without animation instead of using the distance and velocity rules.
        onPointerUp(motionEvent, true)
    }

    companion object {
        private const val TAG = "DragScrollerPagedView"
    }
}
