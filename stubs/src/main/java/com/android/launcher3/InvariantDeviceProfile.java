// Stand-in for AOSP Launcher3 com.android.launcher3.InvariantDeviceProfile: the grid (rows, columns, dock icons) and default layout.
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.util.MainThreadInitializedObject;

public class InvariantDeviceProfile {

    public static final MainThreadInitializedObject<InvariantDeviceProfile> INSTANCE =
            new MainThreadInitializedObject<>(InvariantDeviceProfile::new);

    public int numRows = 5;
    public int numColumns = 4;
    public int numDatabaseHotseatIcons = 4;
    public int numAllAppsColumns = 4;
    public int defaultLayoutId = R.xml.default_workspace;
    public String dbFile = "launcher.db";

    private InvariantDeviceProfile(Context context) {
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
