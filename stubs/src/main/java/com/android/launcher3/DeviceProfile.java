// Stand-in for AOSP Launcher3 com.android.launcher3.DeviceProfile: pixel sizes of cells, icons and the dock for this display.
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DeviceProfile {

    public final InvariantDeviceProfile inv;
    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int hotseatBarSizePx;
    public final int cellWidthPx;
    public final int cellHeightPx;
    public final int allAppsCellHeightPx;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        iconSizePx = dp(48, dm);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        hotseatBarSizePx = dp(96, dm);
        cellWidthPx = widthPx / inv.numColumns;
        cellHeightPx = (heightPx - hotseatBarSizePx) / inv.numRows;
        allAppsCellHeightPx = iconSizePx + 2 * iconTextSizePx + dp(24, dm);
    }

    private static int dp(int dp, DisplayMetrics dm) {
        return Math.round(dp * dm.density);
    }

    /** Told when the activity's device profile changes (rotation, resize). */
    public interface OnDeviceProfileChangeListener {
        void onDeviceProfileChanged(DeviceProfile dp);
    }
}
