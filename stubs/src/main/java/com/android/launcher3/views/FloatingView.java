// Stand-in for AOSP Launcher3 com.android.launcher3.views.FloatingView: a view that flies between an item on the home screen and an app window, and can be finished early.
package com.android.launcher3.views;

public interface FloatingView {

    /** Ends the flight at once. */
    void fastFinish();

    /** This launcher's addition: whether a reversed recents animation is pending on the view. */
    default boolean hasRecentReverse() {
        return false;
    }

    default void prepareForRecentAnimReverse(Runnable runnable) {
    }

    default void resetRecentReverseOpts() {
    }
}
