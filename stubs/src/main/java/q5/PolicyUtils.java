// Stands in for the device maker's SDK policy helper; answers from PackageManager, UserManager and WallpaperManager.
package q5;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;

public final class PolicyUtils {
    private PolicyUtils() {
    }

    /** Whether the user may change the wallpaper (no user restriction, and the system allows it). */
    public static boolean isAllowed(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        if (um != null && um.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER)) {
            return false;
        }
        WallpaperManager wm = WallpaperManager.getInstance(context);
        return wm == null || wm.isSetWallpaperAllowed();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
