// Stand-in for AOSP Launcher3 com.android.launcher3.util.ApplicationInfoWrapper: the ApplicationInfo of a package for a user, as LauncherApps reports it.
package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public class ApplicationInfoWrapper {

    private final ApplicationInfo mInfo;

    public ApplicationInfoWrapper(Context context, String packageName, UserHandle user) {
        ApplicationInfo info = null;
        try {
            LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
            info = launcherApps == null ? null
                    : launcherApps.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES, user);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            info = null;
        }
        mInfo = info;
    }

    /** The package is installed for the user. */
    public boolean isInstalled() {
        return mInfo != null && (mInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
    }
}
