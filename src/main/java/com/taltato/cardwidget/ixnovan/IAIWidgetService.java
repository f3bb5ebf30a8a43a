/*
 * Binder plumbing for registering and unregistering an IAIWidgetCallBack with the service. Both
 * methods share one wire format: the interface token, then the callback's binder. On the receiving
 * side, IAIWidgetCallBack.Stub.asInterface turns that binder back into a callable object, so the
 * service can call into the registering process. A null callback travels as a null binder and
 * arrives as null.
 */
package com.taltato.cardwidget.ixnovan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the AI widget service the AI cards bind (AIServiceBinderHelper): the
 * launcher registers a callback to hear about its widgets. Written in the shape aidl generates.
 */
public interface IAIWidgetService extends IInterface {
    /**
     * Proxy.send writes this token and Stub checks it with enforceInterface; a mismatch fails the
     * transaction.
     */
    String DESCRIPTOR = "com.taltato.cardwidget.ixnovan.IAIWidgetService";

    void startListening(IAIWidgetCallBack callback) throws RemoteException;

    void stopListening(IAIWidgetCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IAIWidgetService {
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIWidgetService) {
                return (IAIWidgetService) local;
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
            // Only the two listening codes go past this check; descriptor queries were answered
            // above, and all other codes fall to Binder's default handling.
            if (code != TRANSACTION_startListening && code != TRANSACTION_stopListening) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The received binder becomes a Proxy, or the local Stub when in the same process, so
            // the service holds something it can call back.
            IAIWidgetCallBack callback = IAIWidgetCallBack.Stub.asInterface(data.readStrongBinder());
            if (code == TRANSACTION_startListening) {
                startListening(callback);
            } else {
                stopListening(callback);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAIWidgetService {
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
                send(TRANSACTION_startListening, callback);
            }

            @Override
            public void stopListening(IAIWidgetCallBack callback) throws RemoteException {
                send(TRANSACTION_stopListening, callback);
            }

            /**
             * Both methods differ only in the transaction code, so they share this one sender.
             */
            private void send(int code, IAIWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // For a local Stub, asBinder is the Stub itself, so the service receives a
                    // live reference into this process.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0: the caller waits until the service's method has run.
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
