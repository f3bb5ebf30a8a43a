// Stands in for the device maker's OS core service client (private space, app ops, uninstall rules): on a device whose build sets ro.feature.core_service it connects and keeps the apps' op modes; elsewhere the service is absent and never connects. Uninstall follows the system's rule for system apps.
package coreservice;

import android.content.ComponentName;
import android.content.Context;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;
import android.util.SparseArray;

import appops.AppOpsWatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NothingCoreService {
    private static final String TAG = "NothingCoreService";

    public interface ConnectionCallback {
        void onServiceConnected(ComponentName name);

        void onError(int errorCode);

        void onServiceDisconnected(ComponentName name);
    }

    private final Context context;

    /** Whether this device's build has the core service. */
    private static boolean isPresent() {
        return SystemProperties.getBoolean("ro.feature.core_service", false);
    }

    /** The service's state per app: op -> (uid -> package) of the apps the op is allowed for, and its watchers. */
    private static final WeakHashMap<Context, SparseArray<SparseArray<String>>> OPS = new WeakHashMap<>();
    private static final WeakHashMap<Context, Map<AppOpsWatcher.OpChangeCallback, Integer>> WATCHERS = new WeakHashMap<>();

    private SparseArray<SparseArray<String>> ops() {
        return OPS.computeIfAbsent(context, c -> new SparseArray<>());
    }

    private Map<AppOpsWatcher.OpChangeCallback, Integer> watchers() {
        return WATCHERS.computeIfAbsent(context, c -> new LinkedHashMap<>());
    }

    public NothingCoreService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Where the device has the service it connects (told on the main thread). Elsewhere it never
     * connects, and no error is reported either: callers rebind on every error, which would loop
     * without end.
     */
    public void init(ConnectionCallback callback) {
        if (isPresent()) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onServiceConnected(null));
            return;
        }
        Log.i(TAG, "init: the OS core service is not available");
    }

    public void unInit() {
    }

    /** For each op asked, the apps (uid -> package) it is allowed for; none without the service. */
    public SparseArray<SparseArray<String>> getPackagesForOps(int[] ops) {
        SparseArray<SparseArray<String>> result = new SparseArray<>();
        if (!isPresent()) {
            return result;
        }
        synchronized (OPS) {
            for (int op : ops) {
                result.put(op, ops().get(op, new SparseArray<>()).clone());
            }
        }
        return result;
    }

    /** Asks PowerManager to sleep; without the system's DEVICE_POWER permission that is refused. */
    public void goToSleep(long time) {
        try {
            context.getSystemService(PowerManager.class).goToSleep(time);
        } catch (SecurityException e) {
            Log.w(TAG, "goToSleep refused: " + e.getMessage());
        }
    }

    /** Whether the profile has a lock of its own. */
    public boolean isSeparateProfileChallengeEnabled(int userId) {
        return isPresent() && context.getSystemService(KeyguardManager.class).isDeviceSecure(userId);
    }

    /** The maker's private space needs the platform's private profiles. */
    public boolean isSupportPrivateSpace() {
        return isPresent() && android.os.Flags.allowPrivateProfile();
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

    /** Mode 1 allows the op for the app, any other mode takes it back; the op's watchers are told. */
    public void setAppOpsMode(int code, int uid, String packageName, int mode) {
        if (!isPresent()) {
            Log.w(TAG, "setAppOpsMode: the OS core service is not available");
            return;
        }
        List<AppOpsWatcher.OpChangeCallback> told = new ArrayList<>();
        synchronized (OPS) {
            SparseArray<String> apps = ops().get(code);
            if (apps == null) {
                apps = new SparseArray<>();
                ops().put(code, apps);
            }
            if (mode == 1) {
                apps.put(uid, packageName);
            } else if (packageName.equals(apps.get(uid))) {
                apps.remove(uid);
            }
            watchers().forEach((listener, op) -> {
                if (op == code) told.add(listener);
            });
        }
        for (AppOpsWatcher.OpChangeCallback listener : told) {
            listener.onOpChanged(code, packageName);
        }
    }

    /** The watched ops are the maker's own, so without its service no change is ever reported. */
    public void startWatchingMode(int op, String packageName, AppOpsWatcher.OpChangeCallback listener) {
        synchronized (OPS) {
            if (isPresent()) {
                watchers().put(listener, op);
            }
        }
    }

    public void stopWatchingMode(AppOpsWatcher.OpChangeCallback listener) {
        synchronized (OPS) {
            watchers().remove(listener);
        }
    }
}
