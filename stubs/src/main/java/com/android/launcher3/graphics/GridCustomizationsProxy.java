// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.GridCustomizationsProxy: the grid and theme options other apps read and set through the customization provider.
package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.DaggerSingletonTracker;

public class GridCustomizationsProxy {

    private final Context mContext;
    private final ThemeManager mThemeManager;
    private final LauncherPrefs mPrefs;
    private final InvariantDeviceProfile mIdp;

    public GridCustomizationsProxy(Context context, ThemeManager themeManager, LauncherPrefs prefs,
            InvariantDeviceProfile idp, DaggerSingletonTracker lifeCycle) {
        mContext = context;
        mThemeManager = themeManager;
        mPrefs = prefs;
        mIdp = idp;
    }
}
