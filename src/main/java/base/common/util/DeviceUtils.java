package base.common.util;

import android.content.pm.PackageManager;

import com.taltato.launcher.BaseApplication;

/**
 * Facts about the device the older screens ask for.
 */
public class DeviceUtils {

    /** Whether an app with this package name is installed for the user. */
    public static boolean isPackageInstalled(String packageName) {
        try {
            BaseApplication.requireApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
