// Stand-in for AOSP Launcher3 com.android.launcher3.util.window.WindowManagerProxy: the window-metrics lookups the display info is built from.
package com.android.launcher3.util.window;

public class WindowManagerProxy {

    public WindowManagerProxy() {
    }
}
