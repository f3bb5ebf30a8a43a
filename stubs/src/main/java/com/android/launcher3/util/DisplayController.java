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

        public Info(Context context) {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        }
    }
}
