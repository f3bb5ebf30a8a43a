// Stand-in for AOSP Launcher3 com.android.launcher3.util.ApiWrapper: the platform APIs the launcher reads through one wrapper.
package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

public class ApiWrapper {

    public static final MainThreadInitializedObject<ApiWrapper> INSTANCE =
            new MainThreadInitializedObject<>(ApiWrapper::new);

    private final Context mContext;

    public ApiWrapper(Context context) {
        mContext = context;
    }

    /** The system (pre-installed) packages with a launchable activity in the user's profile. */
    public List<String> getPreInstalledSystemPackages(UserHandle user) {
        List<String> packages = new ArrayList<>();
        if (user == null) {
            return packages;
        }
        LauncherApps launcherApps = mContext.getSystemService(LauncherApps.class);
        for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
            String pkg = info.getComponentName().getPackageName();
            if (info.getApplicationInfo().isSystemApp() && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }
}
