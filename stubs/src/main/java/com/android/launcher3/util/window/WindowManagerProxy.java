// Stand-in for AOSP Launcher3 com.android.launcher3.util.window.WindowManagerProxy: the window-metrics lookups the display info is built from.
package com.android.launcher3.util.window;

import android.content.res.Resources;

public class WindowManagerProxy {

    public WindowManagerProxy() {
    }

    /** A system dimension by name (e.g. navigation_bar_height), 0 when the system has none. */
    public int getDimenByName(Resources res, String resName) {
        int id = res.getIdentifier(resName, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
