/*
 * Extends the launcher drag controller so that while an item is dragged with one finger, a second
 * finger scrolls the first visible, enabled registered scroller, or the workspace if none
 * qualifies. Touch handling tracks the dragging pointer id and a secondary pointer id, reads drag
 * coordinates from the dragging pointer, and routes multi-pointer events to the current scroller.
 * A layout lock ties into drag start: startDrag records a pending unlock when the layout is
 * locked, and callOnDragStart runs that action instead of the normal start while locked. When a
 * drag ends, the drag object's original view is cleared in a task passed to
 * ExecutorUtils.postToMain.
 */
package app.launcher.drag

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import app.binder.ExecutorUtils
import app.binder.Logger
import layoutlock.DebugAssert
import com.android.launcher3.DragSource
import com.android.launcher3.DropTarget
import com.android.launcher3.Launcher
import com.android.launcher3.dragndrop.DragOptions
import com.android.launcher3.dragndrop.DragView
import com.android.launcher3.dragndrop.DraggableView
import com.android.launcher3.dragndrop.LauncherDragController
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.NTLauncher
import input.tracking.MotionEventLogger

// app.launcher.drag.ScrollerDragController
class ScrollerDragController(launcher: NTLauncher) : LauncherDragController(launcher) {
    private val scrollers: ArrayList<DragScroller> = ArrayList()

    private val motionTracker = MotionEventLogger()

    /**
     * Id of the pointer that moves the dragged item; reset to -1 on up and cancel.
     */
    private var activePointerId = -1

    /**
     * Id of the extra finger handed to a scroller on enter; reset to -1 when only one finger
     * remains.
     */
    private var secondaryPointerId = -1

    /**
     * Scroller receiving multi-finger events; switchScroller sends exit and enter when the choice
     * changes.
     */
    private var currentScroller: DragScroller? = null

    /**
     * Set by scheduleLayoutUnlock during startDrag and consumed once by runPendingAction.
     */
    private var pendingAction: Runnable? = null

    override fun callOnDragEnd() {
        super.callOnDragEnd()

        // Captured before posting so the deferred cleanup works on this drag's object even if the
        // field is reassigned meanwhile.
        val dragObject  = this.mDragObject ?: return
        ExecutorUtils.postToMain {
            postCleanDragObject(
                dragObject
            )
        }
    }
    private fun postCleanDragObject(dragObject: DropTarget.DragObject) {
        Log.i("NTLauncherDragController", "postCleanDragObject: mDragObject = $dragObject")
        dragObject.originalView = null
    }

    override fun callOnDragStart() {
        // While locked, the base drag-start callbacks are skipped and the pending unlock runs in
        // their place.
        if (isLayoutLocked()) {
            runPendingAction()
        } else {
            super.callOnDragStart()
        }
    }
    private fun runPendingAction() {
        pendingAction?.run()
        // Cleared after running so the unlock happens at most once per startDrag.
        pendingAction = null

    }
    fun addScroller(dragScroller: DragScroller) {
        scrollers.add(dragScroller)
    }

    /**
     * findPointerIndex returns -1 when the id is absent, for example while activePointerId is -1,
     * so the index is clamped to the first pointer.
     */
    override fun getX(ev: MotionEvent): Float = ev.getX(ev.findPointerIndex(activePointerId).coerceAtLeast(0))

    override fun getY(ev: MotionEvent): Float = ev.getY(ev.findPointerIndex(activePointerId).coerceAtLeast(0))

    override fun isLayoutLocked(): Boolean = DebugAssert.isLayoutLocked(mActivity as Context)

    fun removeScroller(dragScroller: DragScroller) {
        scrollers.remove(dragScroller)
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Accessible drags skip all pointer tracking and are never intercepted here.
        if (mOptions == null || !mOptions!!.isAccessibleDrag) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(0)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    currentScroller = findScroller()
                    currentScroller?.handleMotionEvent(ev)
                }
                MotionEvent.ACTION_CANCEL -> {
                    activePointerId = -1
                    currentScroller?.handleMotionEvent(ev)
                    currentScroller = null
                }
                MotionEvent.ACTION_UP -> {
                    activePointerId = -1
                }
            }
            return super.onControllerInterceptTouchEvent(ev)
        }
        return false
    }

    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        if (mDragDriver == null || mOptions == null || mOptions!!.isAccessibleDrag) {
            return false
        }
        motionTracker.onTouchEvent(ev)

        // With the layout locked, events bypass the multi-finger routing and go straight to the
        // base controller.
        if (DebugAssert.isLayoutLocked(mActivity)) {
            return super.onControllerTouchEvent(ev)
        } else {
            val motionEvent = ev
            val action =  motionEvent.actionMasked
            // Actions are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel, 5 pointer
            // down, 6 pointer up.
            if (action == 0) {
                activePointerId =  motionEvent.getPointerId(0)

                } else {
                    when (action) {
                        1 -> {
                            activePointerId = -1

                        }
                        2 -> {

                           val pointerIndex =  motionEvent.findPointerIndex(activePointerId)

                            // An index at or past pointerCount would be out of range for this
                            // event, so such moves are logged and consumed without reaching the
                            // base handler.
                            if (pointerIndex >= ev.pointerCount){

                                Logger.warn(
                                    "NTLauncherDragController",
                                     "onTouchEvent -- pointerIndex = $pointerIndex/ ev.getPointerCount() = ${ev .pointerCount}"
                                )
                                return true
                            }
                            // Moves with two or more fingers after the pre-drag phase go to the
                            // chosen scroller, switching when that choice changes.
                            if ( motionEvent.pointerCount >= 2&&!mIsInPreDrag){
                                switchScroller(findScroller(), ev )
                            }
                        }
                        3 -> {
                            activePointerId = -1
                            currentScroller?.handleMotionEvent(ev)
                            currentScroller = null
                        }
                        5 -> {
                            currentScroller = findScroller()
                            currentScroller?.handleMotionEvent(ev)
                            if (ev.pointerCount <= 2) {
                                // Only the first extra finger becomes the secondary pointer; a
                                // third finger (pointerCount 3) leaves it unchanged.
                                secondaryPointerId = ev.getPointerId(ev.actionIndex)
                            }
                        }
                        6 -> {
                            handlePointerUp(ev)
                            currentScroller?.handleMotionEvent(ev)
                            // pointerCount still includes the lifting finger, so two or fewer
                            // means one finger remains and the scroller hand-off ends.
                            if (ev.pointerCount <= 2) {
                                currentScroller = null
                                secondaryPointerId = -1
                            }
                        }
                    }
                }
            return super.onControllerTouchEvent(ev)
        }
    }
    private fun switchScroller(nScroller: DragScroller, ev: MotionEvent){
        if (currentScroller != nScroller) {
            currentScroller?.let { it?.onDragScrollerExit(ev) }
            // The secondary pointer's index tells the entered scroller which finger drives
            // scrolling; a missing id clamps to index 0.
            nScroller.onDragScrollerEnter(ev, ev.findPointerIndex(secondaryPointerId).coerceAtLeast(0))
        }
        nScroller.handleMotionEvent(ev)
        this.currentScroller = nScroller
    }
    private fun handlePointerUp(ev: MotionEvent){
        val findPointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(findPointerIndex)
        if (pointerId == activePointerId) {
            // 如果按下的主控手指取消了，需要找一个新的手指作为主控手指
            activePointerId = ev.getPointerId(if (findPointerIndex == 0) 1 else 0)
            // The drag is re-based on the new finger: its position becomes the motion-down point
            // and a move is issued there.
            val clampedDragLayerPos = getClampedDragLayerPos(getX(ev), getY(ev))
            mMotionDown[clampedDragLayerPos.x] = clampedDragLayerPos.y
            handleMoveEvent(clampedDragLayerPos.x, clampedDragLayerPos.y)
        } else if (pointerId == secondaryPointerId && ev.pointerCount > 2) {
            // 如果按下的辅控手指取消了，需要另外找一个新的手指作为辅控手指
            val lastIndex = ev.pointerCount - 1
            // Example: with four pointers and index 3 lifting, the new secondary is index 2;
            // otherwise it is index 3.
            secondaryPointerId = ev.getPointerId(if (findPointerIndex == lastIndex) lastIndex - 1 else lastIndex)
        }
    }

    private fun findScroller(): DragScroller {
        // 1.找到第一个可见且允许滚动的scroller
        // 2.如果上述scroller找不到，则默认使用桌面的`Workspace`来滚动
         return  scrollers.firstOrNull { it.visibility == View.VISIBLE &&it.enableScroller()}?: (mActivity as Launcher).workspace
    }

    override fun startDrag(
        v: Drawable?,
        dragView: View?,
        touchArea: DraggableView?,
        dragLayerX: Int,
        dragLayerY: Int,
        source: DragSource?,
        dragInfo: ItemInfo?,
        dragRegion: Rect?,
        initialDragViewScale: Float,
        dragViewScaleOnDrop: Float,
        options: DragOptions?
    ): DragView<*> {
        // Scheduled before the base start so the pending unlock is in place for callOnDragStart.
        scheduleLayoutUnlock()
        val startDrag = super.startDrag(
            v,
            dragView,
            touchArea,
            dragLayerX,
            dragLayerY,
            source,
            dragInfo,
            dragRegion,
            initialDragViewScale,
            dragViewScaleOnDrop,
            options
        )

        return startDrag
    }
    private fun scheduleLayoutUnlock() {
        // Reset first so an action left from an earlier drag cannot run once the layout is no
        // longer locked.
        pendingAction = null

        if (isLayoutLocked()) {
            pendingAction = Runnable { releaseLayoutLock(this) }
        }
    }
    private  fun  releaseLayoutLock(controller: ScrollerDragController){
        DebugAssert.unlockLayout(controller.mActivity)
    }
    companion object

}
