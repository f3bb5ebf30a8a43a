// Stand-in for AOSP Launcher3 com.android.launcher3.model.DeviceGridState: the grid (columns, rows, dock icons, database file) a layout was made for.
package com.android.launcher3.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;

import java.util.Locale;

public class DeviceGridState {

    public static final String KEY_WORKSPACE_SIZE = "migration_src_workspace_size";
    public static final String KEY_HOTSEAT_COUNT = "migration_src_hotseat_count";
    public static final String KEY_DB_FILE = "migration_src_db_file";

    private final String mGridSizeString;
    private final int mNumHotseat;
    private final String mDbFile;

    public DeviceGridState(InvariantDeviceProfile idp) {
        mGridSizeString = String.format(Locale.ENGLISH, "%d,%d", idp.numColumns, idp.numRows);
        mNumHotseat = idp.numDatabaseHotseatIcons;
        mDbFile = idp.dbFile;
    }

    /** The grid the stored layout was last written for ("" and -1 while none was stored). */
    public DeviceGridState(Context context) {
        SharedPreferences prefs = LauncherPrefs.getPrefs(context);
        mGridSizeString = prefs.getString(KEY_WORKSPACE_SIZE, "");
        mNumHotseat = prefs.getInt(KEY_HOTSEAT_COUNT, -1);
        mDbFile = prefs.getString(KEY_DB_FILE, "");
    }

    public String getDbFile() {
        return mDbFile;
    }

    public int getNumHotseat() {
        return mNumHotseat;
    }

    public int getColumns() {
        return part(0);
    }

    public int getRows() {
        return part(1);
    }

    private int part(int index) {
        String[] parts = mGridSizeString.split(",");
        return parts.length == 2 ? Integer.parseInt(parts[index]) : -1;
    }

    /** True while no grid was stored yet. */
    public boolean isUnset() {
        return mGridSizeString.isEmpty();
    }

    public void writeToPrefs(Context context) {
        LauncherPrefs.getPrefs(context).edit()
                .putString(KEY_WORKSPACE_SIZE, mGridSizeString)
                .putInt(KEY_HOTSEAT_COUNT, mNumHotseat)
                .putString(KEY_DB_FILE, mDbFile)
                .commit();
    }

    /** Same columns, rows and dock size: a layout of one fits the other as it is. */
    public boolean isCompatible(DeviceGridState other) {
        return other != null && mGridSizeString.equals(other.mGridSizeString)
                && mNumHotseat == other.mNumHotseat;
    }

    @Override
    public String toString() {
        return "DeviceGridState{mGridSizeString=" + mGridSizeString + ", mNumHotseat=" + mNumHotseat
                + ", mDbFile=" + mDbFile + "}";
    }
}
