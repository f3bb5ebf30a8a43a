// Stands in for the device maker's OS core service client (private space, app ops, uninstall rules); that service is not on this device, so it never connects, and uninstall follows the system's rule for system apps.
package coreservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import appops.AppOpsWatcher;

import java.util.ArrayList;

public class NothingCoreService {
    private static final String TAG = "NothingCoreService";

    public interface ConnectionCallback {
        void onServiceConnected(ComponentName name);

        void onError(int errorCode);

        void onServiceDisconnected(ComponentName name);
    }

    private final Context context;

    public NothingCoreService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The service is absent, so it never connects. No error is reported either: callers rebind on
     * every error, which would loop without end.
     */
    public void init(ConnectionCallback callback) {
        Log.i(TAG, "init: the OS core service is not available");
    }

    public void unInit() {
    }

    /** No ops are known without the service: an empty table. */
    public SparseArray<SparseArray<String>> getPackagesForOps(int[] ops) {
        return new SparseArray<>();
    }

    /** Asks PowerManager to sleep; without the system's DEVICE_POWER permission that is refused. */
    public void goToSleep(long time) {
        try {
            context.getSystemService(PowerManager.class).goToSleep(time);
        } catch (SecurityException e) {
            Log.w(TAG, "goToSleep refused: " + e.getMessage());
        }
    }

    public boolean isSeparateProfileChallengeEnabled(int userId) {
        return false;
    }

    public boolean isSupportPrivateSpace() {
        return false;
    }

    /**
     * The system's rule: a system app can only go back to its factory version, so one with an
     * installed update can be uninstalled.
     */
    public boolean isUninstallableSystemApp(String packageName) {
        try {
            return packageName != null && (context.getPackageManager().getApplicationInfo(packageName, 0).flags
                    & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void moveFileMainToPrivate(ArrayList<Uri> uris) {
        Log.w(TAG, "moveFileMainToPrivate: the OS core service is not available");
    }

    public void moveFilePrivateToMain(ArrayList<Uri> uris) {
        Log.w(TAG, "moveFilePrivateToMain: the OS core service is not available");
    }

    public void setAppOpsMode(int code, int uid, String packageName, int mode) {
        Log.w(TAG, "setAppOpsMode: the OS core service is not available");
    }

    /** The watched ops are the maker's own, so without its service no change is ever reported. */
    public void startWatchingMode(int op, String packageName, AppOpsWatcher.OpChangeCallback listener) {
    }

    public void stopWatchingMode(AppOpsWatcher.OpChangeCallback listener) {
    }
}
