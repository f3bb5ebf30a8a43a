/*
 * Keeps a bound connection to the overlay app's service and forwards the activity's lifecycle,
 * activation and scroll progress to it through the LauncherOverlay binder interface. connect binds
 * only when the client is not already bound, not destroyed, and Config.enableMinusOne is set. When
 * the service connects, the client replays creation and start if attach and start already
 * happened, so lifecycle calls may come before the connection completes. Every forwarded call goes
 * through call, which drops it while no overlay is connected and logs a RemoteException instead of
 * throwing it. After destroy, nothing binds again.
 */
package overlayclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.io.PrintWriter;

import app.binder.Logger;
import launcher.LauncherOverlay;
import launcher.LauncherOverlayStub;

/**
 * Connects the launcher to the overlay service (the screen left of the first home-screen page)
 * and forwards the launcher's lifecycle and the swipe's progress to it.
 */
public class OverlayClient {

    private static final String TAG = "OverlayClient";
    private static final String ACTION_OVERLAY = "com.android.launcher3.WINDOW_OVERLAY";
    /**
     * The bind intent always names this one package, so only that app's service receives the
     * overlay action.
     */
    private static final String OVERLAY_PACKAGE = "com.google.android.googlequicksearchbox";

    /**
     * A settings snapshot. enableMinusOne decides in connect and updateConfig whether the client
     * binds at all.
     */
    public static final class Config {
        public final boolean enableMinusOne;
        public final boolean enableHotword;
        public final boolean enablePrewarming;

        public Config(boolean enableMinusOne, boolean enableHotword, boolean enablePrewarming) {
            this.enableMinusOne = enableMinusOne;
            this.enableHotword = enableHotword;
            this.enablePrewarming = enablePrewarming;
        }
    }

    private interface RemoteCall {
        void run(LauncherOverlay overlay) throws RemoteException;
    }

    private final Activity activity;
    private final OverlayClientCallbacks callbacks;
    private Config config;
    private LauncherOverlay overlay;
    /**
     * Holds bindService's result. It stays true after the service disconnects until disconnect
     * unbinds, so connect will not bind a second time.
     */
    private boolean bound;
    /**
     * attached and started record the lifecycle so that onServiceConnected can replay onCreate and
     * onStart for a service that connects late.
     */
    private boolean attached;
    private boolean started;
    private boolean destroyed;
    private boolean scrolling;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // If the binder yields no interface, the client stays disconnected: nothing is
            // replayed and setOverlayShown is not called.
            overlay = LauncherOverlayStub.asInterface(binder);
            if (overlay == null) return;
            // Creation is replayed before start, so the overlay gets onCreate with the window's
            // layout params before onStart. An attach or start made before the connection found
            // overlay null and did nothing.
            if (attached) createOverlay();
            if (started) call(LauncherOverlay::onStart);
            callbacks.setOverlayShown(true, false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so the binding is kept and connect does not rebind; with
            // BIND_AUTO_CREATE the platform may deliver onServiceConnected again when the service
            // comes back.
            overlay = null;
            callbacks.setOverlayShown(false, false);
        }
    };

    public OverlayClient(Activity activity, OverlayClientCallbacks callbacks, Config config) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.config = config;
    }

    /**
     * createOverlay reaches the service here only if it is already connected; otherwise
     * onServiceConnected sends it once binding completes.
     */
    public void attach() {
        attached = true;
        connect();
        createOverlay();
    }

    /**
     * Unbinds fully but leaves started unchanged, so a later attach that reconnects will also
     * replay onStart.
     */
    public void detach() {
        attached = false;
        disconnect();
    }

    /**
     * started is set before connecting, so a connection that completes later still sends onStart.
     */
    public void start() {
        started = true;
        connect();
        call(LauncherOverlay::onStart);
    }

    /**
     * The binding is kept, ready for the next start.
     */
    public void end() {
        started = false;
        call(LauncherOverlay::onStop);
    }

    public void pause() {
        call(LauncherOverlay::onPause);
    }

    public void setActive(boolean active) {
        call(o -> o.setActivated(active));
    }

    /**
     * The value is sent as the "progress" int of an onParamsChanged bundle. For example,
     * setProgress(40) sends a bundle with progress 40.
     */
    public void setProgress(int progress) {
        Bundle params = new Bundle();
        params.putInt("progress", progress);
        call(o -> o.onParamsChanged(params));
    }

    public void beginTouch() {
        scrolling = true;
    }

    /**
     * Scroll updates reach the overlay only between beginTouch and endTouch; outside a touch they
     * are dropped.
     */
    public void onScroll(float progress) {
        if (scrolling) call(o -> o.onScrollChanged(progress));
    }

    public void endTouch() {
        scrolling = false;
    }

    /**
     * show and hide set the overlay's scroll to fully shown (1) or hidden (0), bypassing the touch
     * gate that onScroll uses.
     */
    public void show() {
        call(o -> o.onScrollChanged(1f));
    }

    public void hide() {
        call(o -> o.onScrollChanged(0f));
    }

    /**
     * Turning enableMinusOne off unbinds at once. Turning it on binds only while attached; an
     * unattached client binds on its next attach or start.
     */
    public void updateConfig(Config config) {
        this.config = config;
        if (!config.enableMinusOne) {
            disconnect();
        } else if (attached) {
            connect();
        }
    }

    /**
     * After this, connect returns early, so no later attach, start or updateConfig binds again.
     */
    public void destroy() {
        destroyed = true;
        disconnect();
    }

    public void dump(String prefix, PrintWriter w) {
        w.println(prefix + TAG + ": enabled=" + config.enableMinusOne + " bound=" + bound
                + " connected=" + (overlay != null) + " attached=" + attached
                + " started=" + started + " destroyed=" + destroyed);
    }

    /**
     * bindService returning false, or a SecurityException that is only logged, leaves bound false,
     * so a later connect tries again. The data URI carries this package and the process uid.
     */
    private void connect() {
        if (bound || destroyed || !config.enableMinusOne) return;
        Uri data = Uri.parse("app://" + activity.getPackageName() + ":" + Process.myUid());
        Intent intent = new Intent(ACTION_OVERLAY).setPackage(OVERLAY_PACKAGE).setData(data);
        try {
            bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.error(TAG, "Unable to connect to overlay service: " + e);
        }
    }

    /**
     * unbindService does not deliver onServiceDisconnected, so the overlay is cleared and the
     * launcher is told here.
     */
    private void disconnect() {
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        if (overlay != null) {
            overlay = null;
            callbacks.setOverlayShown(false, false);
        }
    }

    /**
     * Skips when the activity has no window yet. Otherwise the overlay is created with the
     * window's current layout params under "layout_params".
     */
    private void createOverlay() {
        if (activity.getWindow() == null) return;
        Bundle params = new Bundle();
        params.putParcelable("layout_params", activity.getWindow().getAttributes());
        call(o -> o.onCreate(params, null));
    }

    /**
     * A null overlay means not yet connected or already disconnected; the call is dropped, not
     * queued.
     */
    private void call(RemoteCall remoteCall) {
        if (overlay == null) return;
        try {
            remoteCall.run(overlay);
        } catch (RemoteException e) {
            Logger.error(TAG, "Overlay call failed: " + e);
        }
    }
}
