/*
 * Sends product events named private_space_home through the app-tracking proxy, which it gets from
 * the application singleton. Each static method builds a new Bundle with one entry and logs it
 * straight away. logAppNumber stores an integer count. Every other method stores a string key with
 * an empty value, so the key alone names the action. The methods are static and the singleton
 * instance holds no fields, so no setup or call order is needed.
 */
package app.events;

import android.os.Bundle;

import com.android.launcher3.model.data.AppInfo;
import com.taltato.launcher.BaseApplication;
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper;

public final class PrivateSpaceTracker {
    public static final PrivateSpaceTracker instance = new PrivateSpaceTracker();

    private PrivateSpaceTracker() {
    }

    /**
     * The count goes in as an int, so zero and negative values are logged unchanged.
     */
    public static final void logAppNumber(int appNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt("private_app_number", appNumber);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }

    public static final void logSettings() {
        String key = "settings";
        String value = "";
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }

    /**
     * Maps the target package to an event key. A null appInfo, a null package or any unlisted
     * package gives an empty key, and that empty key is still logged. Two different packages share
     * the Private_photos key, so their events look identical.
     */
    public static final void logAppShortcut(AppInfo appInfo) {
        String targetPackage = appInfo != null ? appInfo.getTargetPackage() : null;
        String key;
        if (targetPackage != null) {
            // A String switch compares with equals, so switching on null would throw
            // NullPointerException; the null check above prevents that.
            switch (targetPackage) {
                case "com.taltato.camera":
                    key = "private_camera";
                    break;
                case "com.taltato.gallery":
                    key = "Private_photos";
                    break;
                case "com.google.android.apps.nbu.files":
                    key = "private_files";
                    break;
                case "com.android.chrome":
                    key = "Private_chrome";
                    break;
                case "com.google.android.apps.photos":
                    key = "Private_photos";
                    break;
                default:
                    key = "";
                    break;
            }
        } else {
            key = "";
        }

        String value = "";
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }

    /**
     * Like logSettings, the import and export methods and logAddApps below differ only in the key
     * they log.
     */
    public static final void logImportFiles() {
        String key = "import_files";
        String value = "";
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }

    public static final void logExportFiles() {
        String key = "export_files";
        String value = "";
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }

    public static final void logAddApps() {
        String key = "add_apps";
        String value = "";
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logProductEvent("private_space_home", bundle);
    }
}
