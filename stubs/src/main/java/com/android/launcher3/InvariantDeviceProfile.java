// Stand-in for AOSP Launcher3 com.android.launcher3.InvariantDeviceProfile: the grid (rows, columns, dock icons) and default layout.
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.launcher3.util.window.WindowManagerProxy;

public class InvariantDeviceProfile {

    public static final MainThreadInitializedObject<InvariantDeviceProfile> INSTANCE =
            new MainThreadInitializedObject<>(InvariantDeviceProfile::new);

    public int numRows = 5;
    public int numColumns = 4;
    public int numDatabaseHotseatIcons = 4;
    public int numAllAppsColumns = 4;
    public int defaultLayoutId = R.xml.default_workspace;
    public String dbFile = "launcher.db";
    /** The density icons are loaded at. */
    public int fillResIconDpi;

    private InvariantDeviceProfile(Context context) {
        fillResIconDpi = context.getResources().getDisplayMetrics().densityDpi;
        applyGridName(getCurrentGridName(context));
    }

    /** The form the app's Dagger graph builds it in (InvariantDeviceProfile_Factory). */
    public InvariantDeviceProfile(Context context, LauncherPrefs prefs, DisplayController dc,
            WindowManagerProxy wmProxy, ThemeManager themeManager, DaggerSingletonTracker lifeCycle) {
        this(context);
    }

    /** The chosen grid, named "<columns>_by_<rows>", or null while none was chosen. */
    public static String getCurrentGridName(Context context) {
        return LauncherPrefs.getPrefs(context).getString(KEY_GRID_NAME, null);
    }

    /** Stores the grid and takes its columns and rows; a name of another form is only stored. */
    public void setCurrentGrid(Context context, String gridName) {
        LauncherPrefs.getPrefs(context).edit().putString(KEY_GRID_NAME, gridName).apply();
        applyGridName(gridName);
    }

    private void applyGridName(String gridName) {
        if (gridName == null) return;
        String[] parts = gridName.split("_by_");
        if (parts.length != 2) return;
        try {
            int columns = Integer.parseInt(parts[0]);
            int rows = Integer.parseInt(parts[1]);
            numColumns = columns;
            numAllAppsColumns = columns;
            numRows = rows;
        } catch (NumberFormatException ignored) {
            // not a grid of this form
        }
    }

    private static final String KEY_GRID_NAME = "idp_grid_name";

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
