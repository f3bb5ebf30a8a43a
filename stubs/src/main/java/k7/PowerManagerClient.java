// Stands in for the device maker's power-manager client SDK; its remote service is not on this device, sleep goes to PowerManager.
package k7;

import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class PowerManagerClient {
    private static final String TAG = "PowerManagerClient";

    public interface Callback {
        void onServiceConnected(ComponentName name);

        void onServiceDisconnected(ComponentName name);
    }

    private final Context context;

    private PowerManagerClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PowerManagerClient create(Context context) {
        return new PowerManagerClient(context);
    }

    /** The remote power service does not exist here: the client stays unbound and never calls back. */
    public void bind(Callback callback) {
        Log.i(TAG, "bind: the power service is not available");
    }

    public void unbind() {
    }

    /** Asks PowerManager to sleep; without the system's DEVICE_POWER permission that is refused. */
    public void goToSleep(long time) {
        try {
            context.getSystemService(PowerManager.class).goToSleep(time);
        } catch (SecurityException e) {
            Log.w(TAG, "goToSleep refused: " + e.getMessage());
        }
    }
}
