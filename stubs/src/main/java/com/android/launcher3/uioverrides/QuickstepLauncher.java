// Stand-in for AOSP Launcher3 com.android.launcher3.uioverrides.QuickstepLauncher: the Launcher with the Quickstep (recents, gestures) parts.
package com.android.launcher3.uioverrides;

import com.android.launcher3.Launcher;

public class QuickstepLauncher extends Launcher {
}
