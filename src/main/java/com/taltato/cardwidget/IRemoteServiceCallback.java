/*
 * Defines a one-method Binder callback, with a Stub for the receiving side and a Proxy for the
 * sending side. The Proxy sends onChanged as a one-way transaction, so the sender neither waits
 * for the receiver nor gets back its exceptions, and the Stub writes no reply. Both sides must
 * share DESCRIPTOR and the single code FIRST_CALL_TRANSACTION.
 */
package com.taltato.cardwidget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a card's data service (IRemoteService) calls, one way, with each changed bundle.
 * Written in the shape aidl generates.
 */
public interface IRemoteServiceCallback extends IInterface {
    String DESCRIPTOR = "com.taltato.cardwidget.IRemoteServiceCallback";

    void onChanged(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        static final int TRANSACTION_onChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Yields null for null and the in-process object directly when there is one. Otherwise it
         * wraps the remote binder in a Proxy.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteServiceCallback) {
                return (IRemoteServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks and consumes the interface token before reading the bundle. A mismatched
            // token throws instead of calling onChanged.
            data.enforceInterface(DESCRIPTOR);
            onChanged(data.readTypedObject(Bundle.CREATOR));
            return true;
        }

        private static class Proxy implements IRemoteServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onChanged(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(bundle, 0);
                    // The reply parcel is null because FLAG_ONEWAY returns at once with nothing to
                    // read, so only the request parcel needs recycling.
                    remote.transact(TRANSACTION_onChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
