// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.ThemeManager: the icon theme (themed icons, icon shape) and its listeners.
package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.DaggerSingletonTracker;

public class ThemeManager {

    private final Context mContext;
    private final LauncherPrefs mPrefs;
    private final IconControllerFactory mIconControllerFactory;

    public ThemeManager(Context context, LauncherPrefs prefs,
            IconControllerFactory iconControllerFactory, DaggerSingletonTracker lifecycle) {
        mContext = context;
        mPrefs = prefs;
        mIconControllerFactory = iconControllerFactory;
    }

    /** Makes the icon controller of the current theme. */
    public static class IconControllerFactory {

        private final LauncherPrefs mPrefs;

        public IconControllerFactory(LauncherPrefs prefs) {
            mPrefs = prefs;
        }
    }
}
