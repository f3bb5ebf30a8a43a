// Stand-in for AOSP Launcher3 com.android.launcher3.dagger.LauncherAppComponent: the app's Dagger component (built by DaggerLauncherAppComponent).
package com.android.launcher3.dagger;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.quickstep.dagger.QuickstepBaseAppComponent;

public interface LauncherAppComponent extends QuickstepBaseAppComponent {

    interface Builder {
        Builder appContext(Context context);

        Builder iconsDbName(@Nullable String iconsDbName);

        Builder setSafeModeEnabled(boolean safeModeEnabled);

        LauncherAppComponent build();
    }
}
