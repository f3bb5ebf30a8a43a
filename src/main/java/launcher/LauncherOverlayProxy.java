/*
 * Client-side Binder proxy for LauncherOverlay. Each method takes a fresh parcel from the base
 * class, writes its arguments in declaration order, and hands the parcel to transact with a fixed
 * integer code. Bundles and layout params go through ParcelCodec.writeParcelable, callback objects
 * go through writeStrongInterface, and primitives are written directly. The receiving side must
 * read the fields in exactly this order under the same code, so reordering the writes or changing
 * a code breaks the call without any compile error.
 */
package launcher;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.WindowManager;

import binder.BaseBinderProxy;
import binder.ParcelCodec;

public final class LauncherOverlayProxy extends BaseBinderProxy implements LauncherOverlay {
    /**
     * Package-private, so in the shown code instances come only from
     * LauncherOverlayStub.asInterface when the binder has no local implementation.
     */
    LauncherOverlayProxy(IBinder iBinder) {
        super(iBinder);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onScrollChanged(float progress) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        p1.writeFloat(progress);
        this.transact(2, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void addOverlay(WindowManager.LayoutParams lp, LauncherOverlayCallbacks cb, int windowId) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        ParcelCodec.writeParcelable(p1, lp);
        ParcelCodec.writeStrongInterface(p1, cb);
        p1.writeInt(windowId);
        this.transact(4, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void setActivated(boolean activated) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        // The boolean is encoded by ParcelCodec rather than by a raw Parcel call, so both ends
        // must agree on that encoding.
        ParcelCodec.writeBoolean(p1, activated);
        this.transact(5, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onParamsChanged(Bundle params) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        ParcelCodec.writeParcelable(p1, params);
        this.transact(20, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void setWindowFlags(int flags) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        p1.writeInt(flags);
        this.transact(16, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void setSystemUiVisibility(int systemUiVisibility) throws RemoteException {
        Parcel p1 = this.obtainParcel();
        p1.writeInt(systemUiVisibility);
        this.transact(6, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onResume() throws RemoteException {
        // Lifecycle calls carry no arguments, and only the code tells them apart: for example,
        // resume uses 1 and pause uses 3.
        Parcel p1 = this.obtainParcel();
        this.transact(1, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onPause() throws RemoteException {
        Parcel p1 = this.obtainParcel();
        this.transact(3, p1);
    }

    @Override
    public final void onStart() throws RemoteException {
        Parcel p1 = this.obtainParcel();
        this.transact(7, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onStop() throws RemoteException {
        Parcel p1 = this.obtainParcel();
        this.transact(8, p1);
    }

    @Override // com.google.android.libraries.launcherclient.ILauncherOverlay
    public final void onCreate(Bundle params, LauncherOverlayCallbacks cb) throws RemoteException {
        // The write order is the same as in addOverlay without the layout params and id: the
        // bundle first, then the callbacks, under code 14.
        Parcel p1 = this.obtainParcel();
        ParcelCodec.writeParcelable(p1, params);
        ParcelCodec.writeStrongInterface(p1, cb);
        this.transact(14, p1);
    }
}
