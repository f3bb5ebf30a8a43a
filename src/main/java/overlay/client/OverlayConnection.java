/*
 * Binds to and unbinds from the overlay service of one package, using bindService with a fixed
 * flag set and a Handler whose thread is tied to the bound flag. bind() must run on that Handler's
 * thread. scheduleUnbind() can be called from any thread and either runs unbindTask at once or
 * posts it there.
 */
package overlay.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

class OverlayConnection implements ServiceConnection {
    final Context context;
    private final int bindFlags;
    private final Handler handler;
    private final Runnable unbindTask;
    /**
     * Holds the result of bindService. The empty connection callbacks below leave it unchanged, so
     * it records the bind request, not whether the service is connected.
     */
    boolean bound;
    private final String packageName;

    OverlayConnection(Context context, int bindFlags, Handler handler, String packageName) {
        this.context = context;
        this.bindFlags = bindFlags;
        this.handler = handler;
        this.packageName = packageName;
        unbindTask = new ActionHandler(this);
    }

    // Runs the task right away when already on the handler's thread, otherwise posts it.
    public static void runOnHandler(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Clearing bound after unbindService makes a second call a no-op instead of unbinding again.
     */
    static void unbindIfBound(OverlayConnection connection) {
        if (connection.bound) {
            connection.context.unbindService(connection);
            connection.bound = false;
        }
    }

    public final void scheduleUnbind() {
        runOnHandler(handler, unbindTask);
    }

    public final String getPackageName() {
        return packageName;
    }

    public final boolean isBound() {
        return bound;
    }

    /**
     * Throws IllegalThreadStateException off the Handler's thread. When already bound, it returns
     * true without a new bindService call.
     */
    public final boolean bind() {
        if (handler.getLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException();
        }
        if (!bound) {
            try {
                bound = context.bindService(
                        AppDataManager.getServiceIntent(context, packageName),
                        this,
                        bindFlags);
            } catch (SecurityException exception) {
                // A SecurityException leaves bound false, so the call returns false after logging.
                Log.e("LauncherClient", "Unable to connect to overlay service", exception);
            }
        }
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
