// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherApplication: the launcher's Application base
// (its object graph is held by com.android.launcher3.dagger.LauncherComponentProvider).
package com.android.launcher3;

import android.app.Application;
import android.content.Context;

import com.android.launcher3.dagger.LauncherAppComponent;

public class LauncherApplication extends Application {

    private LauncherAppComponent mAppComponent;

    /** The application's component, made on first request. */
    public synchronized LauncherAppComponent getAppComponent() {
        if (mAppComponent == null) {
            mAppComponent = newComponent(this);
        }
        return mAppComponent;
    }

    /** A new app component for the given application context. */
    public static LauncherAppComponent newComponent(Context app) {
        return com.android.launcher3.dagger.DaggerLauncherAppComponent.builder().appContext(app)
                .iconsDbName(null).setSafeModeEnabled(app.getPackageManager().isSafeMode()).build();
    }
}
