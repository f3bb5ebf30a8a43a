/*
 * Base for client-side Binder proxies that keeps the remote IBinder and its interface descriptor.
 * Subclasses get a request parcel from a(), which starts it with the descriptor token, and fill
 * it. They then send it with b when they need the reply, c when they only need remote errors
 * raised, or e for a one-way call. Each of these recycles the request parcel.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 implements IInterface {
    private final IBinder a;
    private final String b;

    protected a_2(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    protected final Parcel a() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    /**
     * Returns the reply parcel without recycling it, so the caller must recycle it after reading.
     */
    protected final Parcel b(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(code, parcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply before the caller reads
            // any results.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final void c(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(code, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void e(int code, Parcel parcel) {
        try {
            try {
                // One-way call: no reply parcel.
                this.a.transact(code, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            // A RemoteException from transact passes through here unchecked, because e declares no
            // throws clause.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
