// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.ThemeManager: the icon theme (themed icons, icon shape) and its listeners.
package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.dagger.LauncherBaseAppComponent;
import com.android.launcher3.util.DaggerSingletonObject;
import com.android.launcher3.util.DaggerSingletonTracker;

public class ThemeManager {

    public static final DaggerSingletonObject<ThemeManager> INSTANCE =
            new DaggerSingletonObject<>(LauncherBaseAppComponent::getThemeManager);

    private final ShapeDelegate mFolderShape = new ShapeDelegate();
    private final Context mContext;
    private final LauncherPrefs mPrefs;
    private final IconControllerFactory mIconControllerFactory;

    public ThemeManager(Context context, LauncherPrefs prefs,
            IconControllerFactory iconControllerFactory, DaggerSingletonTracker lifecycle) {
        mContext = context;
        mPrefs = prefs;
        mIconControllerFactory = iconControllerFactory;
    }

    /** The shape folders take. */
    public ShapeDelegate getFolderShape() {
        return mFolderShape;
    }

    /** Makes the icon controller of the current theme. */
    public static class IconControllerFactory {

        private final LauncherPrefs mPrefs;

        public IconControllerFactory(LauncherPrefs prefs) {
            mPrefs = prefs;
        }
    }
}
