// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelInitializer: ties the model to the system (package and profile changes) once the model is made.
package com.android.launcher3.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.LauncherIconProvider;
import com.android.launcher3.icons.LauncherIcons;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.SettingsCache;
import com.android.launcher3.widget.custom.CustomWidgetManager;

public class ModelInitializer {

    private final Context mContext;
    private final IconCache mIconCache;
    private final InvariantDeviceProfile mIdp;
    private final UserCache mUserCache;

    public ModelInitializer(Context context, LauncherIcons.RenneDor renneDor, IconCache iconCache,
            InvariantDeviceProfile idp, ThemeManager themeManager, UserCache userCache,
            SettingsCache settingsCache, LauncherIconProvider iconProvider,
            CustomWidgetManager customWidgetManager, InstallSessionHelper installSessionHelper,
            DaggerSingletonTracker lifeCycle) {
        mContext = context;
        mIconCache = iconCache;
        mIdp = idp;
        mUserCache = userCache;
    }

    /** Loads the launcher anew (its grid or style changed). */
    public void refreshAndReloadLauncher() {
        com.android.launcher3.LauncherAppState.getInstance(mContext).getModel().forceReload();
    }

    /** Lets the model hear of package changes, and reload when a profile is added or removed. */
    public void initialize(LauncherModel model) {
        mContext.getSystemService(LauncherApps.class)
                .registerCallback(model, Executors.MODEL_EXECUTOR.getHandler());
        mUserCache.addUserEventListener((user, action) -> {
            if (Intent.ACTION_PROFILE_ADDED.equals(action)
                    || UserCache.ACTION_PROFILE_REMOVED.equals(action)) {
                model.forceReload();
            }
        });
        // This launcher's: the forced themed rendering switched on or off redraws the icons whose
        // themed state it changes.
        app.launcher.DependencyHolder.getInstance(mContext).addForceRenderSettingsListener(
                new icon.pack.ForceRenderSettingsListener() {
                    @Override
                    public void onForceRenderSettingsChanged(boolean newPreference) {
                        model.enqueueModelUpdateTask(
                                new NothingIconForceRenderUpdateTask(newPreference));
                    }
                });
    }
}
