// Stand-in for AOSP Launcher3 com.android.launcher3.model.GridSizeMigrationDBController: decides whether the stored layout must move to another grid.
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;

public class GridSizeMigrationDBController {

    /** True when a layout was stored for a grid the destination does not match. */
    public static boolean needsToMigrate(DeviceGridState srcDeviceState,
            DeviceGridState destDeviceState) {
        return !srcDeviceState.isUnset() && !srcDeviceState.isCompatible(destDeviceState);
    }

    public static boolean needsToMigrate(Context context, InvariantDeviceProfile idp) {
        return idp != null
                && needsToMigrate(new DeviceGridState(context), new DeviceGridState(idp));
    }
}
