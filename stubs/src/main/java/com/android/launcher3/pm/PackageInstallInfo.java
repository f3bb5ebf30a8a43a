// Stand-in for AOSP Launcher3 com.android.launcher3.pm.PackageInstallInfo: the install progress of a package for a user.
package com.android.launcher3.pm;

import android.content.ComponentName;
import android.content.pm.PackageInstaller;
import android.os.UserHandle;

public final class PackageInstallInfo {

    public static final int STATUS_INSTALLED = 0;
    public static final int STATUS_INSTALLING = 1;
    public static final int STATUS_INSTALLED_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 3;

    public final ComponentName componentName;
    public final String packageName;
    public final int state;
    public final int progress;
    public final UserHandle user;

    public PackageInstallInfo(String packageName, int state, int progress, UserHandle user) {
        this.packageName = packageName;
        this.componentName = new ComponentName(packageName, "");
        this.progress = progress;
        this.state = state;
        this.user = user;
    }

    /** The progress of an install session (0-100), or installing at 0 when progress is unknown. */
    public static PackageInstallInfo fromInstallingState(PackageInstaller.SessionInfo info) {
        return new PackageInstallInfo(info.getAppPackageName(), STATUS_INSTALLING,
                (int) (info.getProgress() * 100f), info.getUser());
    }

    public static PackageInstallInfo fromState(int state, String packageName, UserHandle user) {
        return new PackageInstallInfo(packageName, state, 0, user);
    }
}
