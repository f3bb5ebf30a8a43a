// Stand-in for AOSP Launcher3 com.android.launcher3.util.PackageManagerHelper: package lookups through PackageManager.
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

public class PackageManagerHelper {

    public static final MainThreadInitializedObject<PackageManagerHelper> INSTANCE =
            new MainThreadInitializedObject<>(PackageManagerHelper::new);

    private final Context mContext;

    public PackageManagerHelper(Context context) {
        mContext = context;
    }

    /** Whether the launcher may read other apps' shortcuts (it is the default home app, or holds the permission). */
    public static boolean hasShortcutsPermission(Context context) {
        try {
            return context.getSystemService(LauncherApps.class).hasShortcutHostPermission();
        } catch (SecurityException | IllegalStateException e) {
            return false;
        }
    }

    /** Whether the package is installed and enabled for this user. */
    public boolean isAppInstalled(String packageName, UserHandle user) {
        try {
            android.content.pm.ApplicationInfo info =
                    mContext.getSystemService(LauncherApps.class).getApplicationInfo(packageName, 0, user);
            return info != null && info.enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The launch intent of the package's first launcher activity for this user, or null when it has none. */
    public Intent getAppLaunchIntent(String pkg, UserHandle user) {
        if (pkg == null) return null;
        List<LauncherActivityInfo> activities =
                mContext.getSystemService(LauncherApps.class).getActivityList(pkg, user);
        return activities.isEmpty() ? null
                : com.android.launcher3.model.data.AppInfo.makeLaunchIntent(activities.get(0).getComponentName());
    }
}
