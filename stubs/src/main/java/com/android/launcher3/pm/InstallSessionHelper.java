// Stand-in for AOSP Launcher3 com.android.launcher3.pm.InstallSessionHelper: the package installer sessions.
package com.android.launcher3.pm;

import android.content.Context;
import android.content.pm.PackageInstaller;

import com.android.launcher3.util.MainThreadInitializedObject;

public class InstallSessionHelper {

    public static final MainThreadInitializedObject<InstallSessionHelper> INSTANCE =
            new MainThreadInitializedObject<>(InstallSessionHelper::new);

    private final Context mContext;

    public InstallSessionHelper(Context context) {
        mContext = context;
    }

    /** Whether an install session of the package is open (it is being downloaded or installed). */
    public boolean isAppPendingDownload(Context context, String packageName) {
        if (packageName == null) return false;
        for (PackageInstaller.SessionInfo info
                : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (packageName.equals(info.getAppPackageName())) return true;
        }
        return false;
    }
}
