// Stand-in for AOSP Quickstep com.android.quickstep.util.SystemWindowManagerProxy: the WindowManagerProxy that also knows the desktop-windowing state.
package com.android.quickstep.util;

import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.util.window.WindowManagerProxy;

public class SystemWindowManagerProxy extends WindowManagerProxy {

    private final DesktopVisibilityController mDesktopVisibilityController;

    public SystemWindowManagerProxy(DesktopVisibilityController desktopVisibilityController) {
        mDesktopVisibilityController = desktopVisibilityController;
    }
}
