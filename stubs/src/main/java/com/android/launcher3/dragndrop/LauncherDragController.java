// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.LauncherDragController: the home screen's drag controller, lifting items into a LauncherDragView.
package com.android.launcher3.dragndrop;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.model.data.ItemInfo;

/**
 * Unlike Launcher3, this stub ignores dragRegion, gives no haptic feedback, and builds the drag
 * view from view whenever view is non-null, where Launcher3 uses the drawable if one is given.
 */
public class LauncherDragController extends DragController<Launcher> {

    public LauncherDragController(Launcher launcher) {
        super(launcher);
    }

    /** Lifts the item's view (on the home screen, the dock or in a folder) under the finger. */
    public void startDrag(View v, ItemInfo info) {
        mActivity.getWorkspace().startDrag(v, info, new DragOptions());
    }

    @Override
    public DragView startDrag(Drawable drawable, View view, DraggableView originalView,
            int dragLayerX, int dragLayerY, DragSource source, ItemInfo dragInfo, Rect dragRegion,
            float initialDragViewScale, float dragViewScaleOnDrop, DragOptions options) {
        mOptions = options == null ? new DragOptions() : options;
        int registrationX = mMotionDown.x - dragLayerX;
        int registrationY = mMotionDown.y - dragLayerY;
        mLastDropTarget = null;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragComplete = false;
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.originalDragInfo = dragInfo;
        mDragObject.originalView = originalView instanceof View ? (View) originalView : null;
        DragView dragView = view != null
                ? new LauncherDragView(mActivity, view, view.getMeasuredWidth(),
                        view.getMeasuredHeight(), registrationX, registrationY,
                        initialDragViewScale, dragViewScaleOnDrop, 0)
                : new LauncherDragView(mActivity, drawable, registrationX, registrationY,
                        initialDragViewScale, dragViewScaleOnDrop, 0);
        mDragObject.dragView = dragView;
        mDragDriver = new DragDriver(this);
        mIsInPreDrag = mOptions.preDragCondition != null
                && !mOptions.preDragCondition.shouldStartDrag(0);
        if (mIsInPreDrag) {
            mOptions.preDragCondition.onPreDragStart(mDragObject);
        } else {
            callOnDragStart();
        }
        dragView.show(mLastTouch.x, mLastTouch.y);
        handleMoveEvent(mLastTouch.x, mLastTouch.y);
        return dragView;
    }
}
