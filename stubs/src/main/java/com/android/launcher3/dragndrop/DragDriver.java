// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragDriver: turns the touches of a running drag into move, drop and cancel.
package com.android.launcher3.dragndrop;

import android.view.MotionEvent;

/**
 * Concrete and touch-only here; Launcher3's DragDriver is abstract, with separate variants for its
 * own touch drags and for system drag events.
 */
public class DragDriver {

    private final DragController<?> mController;

    public DragDriver(DragController<?> controller) {
        mController = controller;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mController.onDriverDragMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                mController.onDriverDragMove(ev);
                mController.onDriverDragEnd(mController.getX(ev), mController.getY(ev));
                break;
            case MotionEvent.ACTION_CANCEL:
                mController.onDriverDragCancel();
                break;
        }
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                mController.onDriverDragEnd(mController.getX(ev), mController.getY(ev));
                break;
            case MotionEvent.ACTION_CANCEL:
                mController.onDriverDragCancel();
                break;
        }
        return true;
    }
}
