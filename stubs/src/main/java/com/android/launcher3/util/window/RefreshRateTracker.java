// Stand-in for AOSP Launcher3 com.android.launcher3.util.window.RefreshRateTracker: the display's single-frame duration.
package com.android.launcher3.util.window;

public interface RefreshRateTracker {

    /** The duration of one frame, in milliseconds. */
    int getSingleFrameMs();

    /** The duration of one frame of the display, in milliseconds (from the app's tracker). */
    static int getSingleFrameMs(android.content.Context context) {
        return com.android.launcher3.dagger.StaticObjectModule_ProvideRefreshRateTrackerFactory
                .provideRefreshRateTracker().getSingleFrameMs();
    }
}
