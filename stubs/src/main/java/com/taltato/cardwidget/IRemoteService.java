// Stands in for the AIDL interface of a card's remote data service (another app): calls with a bundle, and callback registration.
package com.taltato.cardwidget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    Bundle callRemoteService(Bundle request) throws RemoteException;

    void startListening(IRemoteServiceCallback callback) throws RemoteException;

    void stopListening(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        static final String DESCRIPTOR = "com.taltato.cardwidget.IRemoteService";
        static final int TRANSACTION_callRemoteService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) return (IRemoteService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_callRemoteService: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = callRemoteService(data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedObject(result, WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_startListening:
                    data.enforceInterface(DESCRIPTOR);
                    startListening(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopListening:
                    data.enforceInterface(DESCRIPTOR);
                    stopListening(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final int WRITE_RETURN_VALUE = android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

        private static final class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle callRemoteService(Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(request, 0);
                    remote.transact(TRANSACTION_callRemoteService, data, reply, 0);
                    reply.readException();
                    return reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startListening(IRemoteServiceCallback callback) throws RemoteException {
                call(TRANSACTION_startListening, callback);
            }

            @Override
            public void stopListening(IRemoteServiceCallback callback) throws RemoteException {
                call(TRANSACTION_stopListening, callback);
            }

            private void call(int code, IInterface callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
