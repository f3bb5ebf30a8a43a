// Stand-in for AOSP Launcher3 com.android.launcher3.util.TouchController: a handler a drag layer offers each touch, which may take the gesture.
package com.android.launcher3.util;

import android.view.MotionEvent;

public interface TouchController {

    /** Handles a touch of the gesture this controller took; true when consumed. */
    boolean onControllerTouchEvent(MotionEvent ev);

    /** Whether this controller takes the gesture this touch is part of. */
    boolean onControllerInterceptTouchEvent(MotionEvent ev);
}
