// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherApplication: the launcher's Application base
// (its object graph is held by com.android.launcher3.dagger.LauncherComponentProvider).
package com.android.launcher3;

import android.app.Application;

public class LauncherApplication extends Application {
}
