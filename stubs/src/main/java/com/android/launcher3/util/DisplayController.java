// Stand-in for AOSP Launcher3 com.android.launcher3.util.DisplayController: the display info (size, density, navigation mode).
package com.android.launcher3.util;

import android.content.Context;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.window.WindowManagerProxy;

public class DisplayController {

    private final Context mContext;
    private final WindowManagerProxy mWindowManagerProxy;
    private final LauncherPrefs mLauncherPrefs;
    private final DaggerSingletonTracker mTracker;

    public DisplayController(Context context, WindowManagerProxy windowManagerProxy, LauncherPrefs launcherPrefs, DaggerSingletonTracker tracker) {
        mContext = context;
        mWindowManagerProxy = windowManagerProxy;
        mLauncherPrefs = launcherPrefs;
        mTracker = tracker;
    }

    /** The properties of a display the device profile is built for. */
    public static class Info {

        public final int densityDpi;
        /** The display's size in its current rotation. */
        public final android.graphics.Point currentSize;
        /** The window bounds the display takes in each of its four rotations, less the system bars. */
        public final java.util.Set<WindowBounds> supportedBounds = new java.util.LinkedHashSet<>();

        public Info(Context context) {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
            currentSize = new android.graphics.Point(dm.widthPixels, dm.heightPixels);
            int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
            int longSide = Math.max(dm.widthPixels, dm.heightPixels);
            android.content.res.Resources res = context.getResources();
            com.android.launcher3.util.window.WindowManagerProxy wm =
                    new com.android.launcher3.util.window.WindowManagerProxy();
            int statusBar = wm.getDimenByName(res, "status_bar_height");
            int navBar = wm.getDimenByName(res, "navigation_bar_height");
            for (int rotation = 0; rotation < 4; rotation++) {
                boolean portrait = rotation % 2 == 0;
                android.graphics.Rect bounds = portrait
                        ? new android.graphics.Rect(0, 0, shortSide, longSide)
                        : new android.graphics.Rect(0, 0, longSide, shortSide);
                // The navigation bar sits at the bottom in portrait and at a side in landscape.
                android.graphics.Rect insets = portrait ? new android.graphics.Rect(0, statusBar, 0, navBar)
                        : rotation == 1 ? new android.graphics.Rect(0, statusBar, navBar, 0)
                        : new android.graphics.Rect(navBar, statusBar, 0, 0);
                supportedBounds.add(new WindowBounds(bounds, insets, rotation));
            }
        }
    }
}
