/*
 * Binder interface for driving a remote launcher overlay. The caller attaches a window together
 * with callbacks and forwards lifecycle events (create, start, resume, pause, stop). It also
 * pushes scroll position, activation state, window flags and system UI visibility. Every method
 * can throw RemoteException because the call crosses a Binder boundary.
 */
package launcher;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.WindowManager;

public interface LauncherOverlay extends IInterface {
    void addOverlay(WindowManager.LayoutParams attrs, LauncherOverlayCallbacks cb, int previewId) throws RemoteException;

    void onCreate(Bundle savedState, LauncherOverlayCallbacks cb) throws RemoteException;

    void onParamsChanged(Bundle params) throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onScrollChanged(float scroll) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void setActivated(boolean activated) throws RemoteException;

    void setSystemUiVisibility(int vis) throws RemoteException;

    void setWindowFlags(int attrFlags) throws RemoteException;
}
