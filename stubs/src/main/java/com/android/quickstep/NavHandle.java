// Stand-in for AOSP Quickstep com.android.quickstep.NavHandle: the navigation handle (or stashed taskbar) a gesture touches.
package com.android.quickstep;

public interface NavHandle {

    /** Shrinks or grows the handle while it is held, over the given time. */
    void animateNavBarLongPress(boolean isTouchDown, boolean shrink, long durationMs);
}
