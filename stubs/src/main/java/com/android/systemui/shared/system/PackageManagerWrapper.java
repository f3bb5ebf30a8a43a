// Stand-in for SystemUI shared com.android.systemui.shared.system.PackageManagerWrapper: package manager calls made for another user.
package com.android.systemui.shared.system;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class PackageManagerWrapper {

    private static final PackageManagerWrapper sInstance = new PackageManagerWrapper();

    public static PackageManagerWrapper getInstance() {
        return sInstance;
    }

    /** The activity's info as the given user has it, or null when the user has no such activity. */
    public ActivityInfo getActivityInfo(ComponentName componentName, int userId) {
        try {
            return AppGlobals.getPackageManager().getActivityInfo(componentName,
                    PackageManager.GET_META_DATA, userId);
        } catch (RemoteException e) {
            e.rethrowFromSystemServer();
            return null;
        }
    }
}
