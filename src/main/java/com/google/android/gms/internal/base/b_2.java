/*
 * Base for server-side Binder stubs. It registers itself under its descriptor, so
 * queryLocalInterface returns this object. onTransact checks the caller's token and then hands
 * each call to the subclass's e.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Returns whether the subclass handled the code; onTransact returns this result to Binder.
     */
    protected abstract boolean e(int code, Parcel data, Parcel reply, int flags);

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction code are handled by Binder itself.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException if the parcel's token, as written by a_2.a(), differs from
            // this stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return e(code, data, reply, flags);
    }
}
