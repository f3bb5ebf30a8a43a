package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a one-way binder interface: each call is a parcel headed by the remote
 * interface's descriptor and sent without waiting for a reply.
 */
public class BaseBinderProxy implements IInterface {
    private final IBinder remote;

    protected BaseBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainParcel() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(remote.getInterfaceDescriptor());
        return parcel;
    }

    protected void transact(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
