// Stand-in for AOSP Launcher3 com.android.launcher3.util.PackageManagerHelper: package lookups through PackageManager.
package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.LauncherApps;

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
}
