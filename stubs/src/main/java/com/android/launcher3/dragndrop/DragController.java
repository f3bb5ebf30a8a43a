// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragController: runs a drag, finds the drop target under the finger and drops on it.
package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Utilities;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;

public abstract class DragController<T extends Context & ActivityContext> {

    protected final T mActivity;
    protected DragDriver mDragDriver;
    protected DragOptions mOptions;
    /** Where the last touch went down, in drag layer coordinates. */
    protected final Point mMotionDown = new Point();
    protected final Point mLastTouch = new Point();
    protected DropTarget.DragObject mDragObject;
    /** True while a drag waits for its pre-drag condition (DragOptions.preDragCondition). */
    protected boolean mIsInPreDrag;
    protected DropTarget mLastDropTarget;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();
    private final ArrayList<DragListener> mListeners = new ArrayList<>();
    private final Rect mTmpRect = new Rect();

    public interface DragListener {
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        void onDragEnd();
    }

    public DragController(T activity) {
        mActivity = activity;
    }

    /**
     * Starts a drag of dragInfo from source: drawable (or view, when given) follows the finger,
     * placed so the point under the finger stays under it; dragLayerX/Y is its top left.
     */
    public abstract DragView startDrag(Drawable drawable, View view, DraggableView originalView,
            int dragLayerX, int dragLayerY, DragSource source, ItemInfo dragInfo, Rect dragRegion,
            float initialDragViewScale, float dragViewScaleOnDrop, DragOptions options);

    /** Starts a drag of dragInfo with this drawable under the finger. */
    public DragView startDrag(Drawable drawable, DraggableView originalView, int dragLayerX,
            int dragLayerY, DragSource source, ItemInfo dragInfo, Rect dragRegion,
            float initialDragViewScale, float dragViewScaleOnDrop, DragOptions options) {
        return startDrag(drawable, null, originalView, dragLayerX, dragLayerY, source, dragInfo,
                dragRegion, initialDragViewScale, dragViewScaleOnDrop, options);
    }

    /** Starts a drag of dragInfo with this view under the finger. */
    public DragView startDrag(View view, DraggableView originalView, int dragLayerX,
            int dragLayerY, DragSource source, ItemInfo dragInfo, Rect dragRegion,
            float initialDragViewScale, float dragViewScaleOnDrop, DragOptions options) {
        return startDrag(null, view, originalView, dragLayerX, dragLayerY, source, dragInfo,
                dragRegion, initialDragViewScale, dragViewScaleOnDrop, options);
    }

    /** This launcher's addition: no drag is under way (the last one has dropped). */
    public boolean isDragComplete() {
        return !isDragging();
    }

    public boolean isDragging() {
        return mDragDriver != null || (mOptions != null && mOptions.isAccessibleDrag);
    }

    public DropTarget.DragObject getDragObject() {
        return mDragObject;
    }

    /** A drag the lock of the home screen layout forbids drops for. */
    protected boolean isLayoutLocked() {
        return false;
    }

    protected float getX(MotionEvent ev) {
        return ev.getX();
    }

    protected float getY(MotionEvent ev) {
        return ev.getY();
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    protected void callOnDragStart() {
        if (mIsInPreDrag && mOptions != null && mOptions.preDragCondition != null) {
            mOptions.preDragCondition.onPreDragEnd(mDragObject, true /* dragStarted */);
        }
        mIsInPreDrag = false;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragStart(mDragObject, mOptions);
        }
    }

    protected void callOnDragEnd() {
        mIsInPreDrag = false;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }

    public void cancelDrag() {
        if (!isDragging()) return;
        if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
        mDragObject.dragComplete = true;
        mDragObject.cancelled = true;
        mDragObject.dragSource.onDropCompleted(null, mDragObject, false);
        endDrag();
    }

    private void endDrag() {
        // The drag view leaves the drag layer first: a popup may keep it as its highlight.
        if (mDragObject.dragView != null) mDragObject.dragView.remove();
        if (mIsInPreDrag && mOptions != null && mOptions.preDragCondition != null) {
            mOptions.preDragCondition.onPreDragEnd(mDragObject, false /* dragStarted */);
        }
        mDragDriver = null;
        mOptions = null;
        callOnDragEnd();
    }

    /** The point bounded to the drag layer. */
    protected Point getClampedDragLayerPos(float x, float y) {
        View dragLayer = mActivity.getDragLayer();
        return new Point(
                Utilities.boundToRange((int) x, 0, Math.max(0, dragLayer.getWidth() - 1)),
                Utilities.boundToRange((int) y, 0, Math.max(0, dragLayer.getHeight() - 1)));
    }

    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (mOptions != null && mOptions.isAccessibleDrag) return false;
        Point pos = getClampedDragLayerPos(getX(ev), getY(ev));
        mLastTouch.set(pos.x, pos.y);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mMotionDown.set(pos.x, pos.y);
        }
        return mDragDriver != null && mDragDriver.onInterceptTouchEvent(ev);
    }

    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (mDragDriver == null || mOptions == null || mOptions.isAccessibleDrag) return false;
        return mDragDriver.onTouchEvent(ev);
    }

    void onDriverDragMove(MotionEvent ev) {
        Point pos = getClampedDragLayerPos(getX(ev), getY(ev));
        handleMoveEvent(pos.x, pos.y);
    }

    void onDriverDragEnd(float x, float y) {
        if (mDragDriver == null) return;
        Point pos = getClampedDragLayerPos(x, y);
        mDragObject.x = pos.x;
        mDragObject.y = pos.y;
        drop(findDropTarget(pos.x, pos.y));
        endDrag();
    }

    void onDriverDragCancel() {
        cancelDrag();
    }

    /** Moves the drag view and tells the drop targets under the point. */
    protected void handleMoveEvent(int x, int y) {
        if (mDragObject == null || mDragObject.dragView == null) return;
        mDragObject.dragView.move(x, y);
        mLastTouch.set(x, y);
        mDragObject.x = x;
        mDragObject.y = y;
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
            if (target != null) target.onDragEnter(mDragObject);
        }
        if (target != null) target.onDragOver(mDragObject);
        mLastDropTarget = target;
        // A pre-drag (the item's popup is open) becomes a drag once the finger moved far enough.
        if (mIsInPreDrag && mOptions != null && mOptions.preDragCondition != null
                && mOptions.preDragCondition.shouldStartDrag(
                        Math.hypot(x - mMotionDown.x, y - mMotionDown.y))) {
            callOnDragStart();
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) continue;
            target.getHitRectRelativeToDragLayer(mTmpRect);
            if (mTmpRect.contains(x, y)) return target;
        }
        return null;
    }

    /** Drops on the target when it accepts and the layout is not locked; tells the source. */
    private void drop(DropTarget dropTarget) {
        boolean accepted = false;
        if (dropTarget != null) {
            dropTarget.onDragExit(mDragObject);
            mDragObject.dragComplete = true;
            if (!isLayoutLocked() && dropTarget.acceptDrop(mDragObject)) {
                dropTarget.onDrop(mDragObject, mOptions);
                accepted = true;
            }
        }
        mDragObject.dragComplete = true;
        mLastDropTarget = null;
        mDragObject.dragSource.onDropCompleted(
                dropTarget instanceof View ? (View) dropTarget : null, mDragObject, accepted);
    }
}
