// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherAppState: the application-wide launcher state (model, grid, icon cache).
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherApps;

import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.IconProvider;
import com.android.launcher3.icons.LauncherIconProvider;
import com.android.launcher3.util.Executors;
import com.android.launcher3.dagger.LauncherAppComponent;
import com.android.launcher3.util.DaggerSingletonObject;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.taltato.launcher.hiddenapps.NTLauncherDatabase;

public class LauncherAppState {

    public static final DaggerSingletonObject<LauncherAppState> INSTANCE =
            new DaggerSingletonObject<>(LauncherAppComponent::getLauncherAppState);

    private final Context mContext;
    private final LauncherModel mModel;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconProvider mIconProvider;
    private final IconCache mIconCache;

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = InvariantDeviceProfile.INSTANCE.get(context);
        mIconProvider = new IconProvider(context);
        mIconCache = new IconCache(context, mIconProvider);
        mModel = new LauncherModel(context, mIconCache);
        context.getSystemService(LauncherApps.class)
                .registerCallback(mModel, Executors.MODEL_EXECUTOR.getHandler());
    }

    /** The app component's state: its model, icon cache and grid come from the component. */
    public LauncherAppState(Context context, LauncherIconProvider iconProvider, IconCache iconCache,
            LauncherModel model, InvariantDeviceProfile idp, boolean isSafeModeEnabled) {
        // The isSafeModeEnabled argument is ignored in this stub, which keeps no safe-mode flag,
        // unlike Launcher3, whose LauncherAppState stores it and reports it through
        // isSafeModeEnabled().
        mContext = context;
        mInvariantDeviceProfile = idp;
        mIconProvider = iconProvider;
        mIconCache = iconCache;
        mModel = model;
    }

    public static LauncherAppState getInstance(Context context) {
        return INSTANCE.get(context);
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return InvariantDeviceProfile.INSTANCE.get(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconProvider getIconProvider() {
        return mIconProvider;
    }

    /** Loads the launcher anew from the database and the installed apps. */
    public void refreshAndReloadLauncher() {
        mModel.getInitializer().refreshAndReloadLauncher();
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** This launcher's addition: its own database (app status, private apps). */
    public NTLauncherDatabase getLauncherDatabase() {
        return NTLauncherDatabase.Companion.getDatabase(mContext);
    }
}
