// Stand-in for AOSP Quickstep com.android.quickstep.orientation.RecentsPagedOrientationHandler: the overview's paging axis in portrait, landscape (rotated 90°) and seascape (rotated 270°).
package com.android.quickstep.orientation;

import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.touch.PagedOrientationHandler;

/**
 * This stub covers only the paging axis and treats seascape like landscape, whereas the AOSP
 * handlers also place task views per rotation and give seascape its own class.
 */
public class RecentsPagedOrientationHandler implements PagedOrientationHandler {

    public static final RecentsPagedOrientationHandler PORTRAIT = new RecentsPagedOrientationHandler(0);
    public static final RecentsPagedOrientationHandler LANDSCAPE = new RecentsPagedOrientationHandler(90);
    public static final RecentsPagedOrientationHandler SEASCAPE = new RecentsPagedOrientationHandler(270);

    private final int mDegreesRotated;

    private RecentsPagedOrientationHandler(int degreesRotated) {
        mDegreesRotated = degreesRotated;
    }

    /** How far the overview is turned against the display. */
    public int getDegreesRotated() {
        return mDegreesRotated;
    }

    private boolean isPortrait() {
        return mDegreesRotated == 0;
    }

    @Override
    public int getPrimaryValue(int x, int y) {
        return isPortrait() ? x : y;
    }

    @Override
    public float getPrimaryDirection(MotionEvent event, int pointerIndex) {
        return isPortrait() ? event.getX(pointerIndex) : event.getY(pointerIndex);
    }

    @Override
    public float getPrimaryScale(View view) {
        return isPortrait() ? view.getScaleX() : view.getScaleY();
    }

    @Override
    public <T> void setPrimary(T target, Int2DAction<T> action, int param) {
        if (isPortrait()) {
            action.call(target, param, 0);
        } else {
            action.call(target, 0, param);
        }
    }

    @Override
    public int getMeasuredSize(View view) {
        return isPortrait() ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }
}
