// Stands in for the device maker's core-service client SDK (binds the OS core service); that service is not on this device.
package k7;

import android.app.Application;
import android.content.ComponentName;
import android.util.Log;

public final class NothingCoreClient {
    private static final String TAG = "NothingCoreClient";

    public interface Callback {
        void onServiceConnected(ComponentName name);

        void onError(int errorCode);

        void onServiceDisconnected(ComponentName name);
    }

    private final Application application;
    private Callback callback;

    private NothingCoreClient(Application application) {
        this.application = application;
    }

    public static NothingCoreClient create(Application application) {
        return new NothingCoreClient(application);
    }

    /**
     * The core service does not exist here, so the client stays unbound and never calls back
     * (an error callback would make the caller rebind at once, without end).
     */
    public void bind(Callback callback) {
        this.callback = callback;
        Log.i(TAG, "bind: the OS core service is not available");
    }

    public void unbind() {
        callback = null;
    }

    /** Without the core service no system app is uninstallable. */
    public boolean isUninstallable(String packageName) {
        return false;
    }
}
