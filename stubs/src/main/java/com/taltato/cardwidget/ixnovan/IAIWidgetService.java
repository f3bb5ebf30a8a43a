// Stands in for the AIDL interface of the AI widget service (another app): callback registration.
package com.taltato.cardwidget.ixnovan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIWidgetService extends IInterface {
    void startListening(IAIWidgetCallBack callback) throws RemoteException;

    void stopListening(IAIWidgetCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IAIWidgetService {
        static final String DESCRIPTOR = "com.taltato.cardwidget.ixnovan.IAIWidgetService";
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIWidgetService) return (IAIWidgetService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startListening:
                    data.enforceInterface(DESCRIPTOR);
                    startListening(IAIWidgetCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopListening:
                    data.enforceInterface(DESCRIPTOR);
                    stopListening(IAIWidgetCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IAIWidgetService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startListening(IAIWidgetCallBack callback) throws RemoteException {
                call(TRANSACTION_startListening, callback);
            }

            @Override
            public void stopListening(IAIWidgetCallBack callback) throws RemoteException {
                call(TRANSACTION_stopListening, callback);
            }

            private void call(int code, IAIWidgetCallBack callback) throws RemoteException {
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
