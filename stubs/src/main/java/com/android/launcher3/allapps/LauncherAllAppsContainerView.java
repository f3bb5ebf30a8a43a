// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.LauncherAllAppsContainerView: the app drawer of the Launcher activity.
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.Launcher;

public class LauncherAllAppsContainerView extends ActivityAllAppsContainerView<Launcher> {

    public LauncherAllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
