/*
 * Defines a three-call Binder interface and both of its sides. Stub is the service side: a
 * subclass implements the methods, and onTransact() unpacks each incoming Parcel, calls the
 * matching method and writes the reply. Proxy is the client side: asInterface() wraps a remote
 * IBinder in it, and each method writes the interface token and arguments, transacts
 * synchronously, then reads back any exception and the result. Both sides must agree on DESCRIPTOR
 * and on the three transaction codes.
 */
package com.taltato.cardwidget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the data service a card binds (RemoteServiceView): one call in, one bundle
 * out, plus a callback the service pushes changed data to. Written in the shape aidl generates.
 */
public interface IRemoteService extends IInterface {
    /**
     * Every Proxy call writes this token and Stub checks it with enforceInterface. Changing it on
     * one side only makes every call fail with a SecurityException.
     */
    String DESCRIPTOR = "com.taltato.cardwidget.IRemoteService";

    Bundle callRemoteService(Bundle bundle) throws RemoteException;

    void startListening(IRemoteServiceCallback callback) throws RemoteException;

    void stopListening(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        /**
         * Codes are positional: FIRST_CALL_TRANSACTION, then +1 and +2. The range check and switch
         * in onTransact rely on these three being contiguous.
         */
        static final int TRANSACTION_callRemoteService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process, so those calls skip parceling. Any other binder gets a new Proxy.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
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
            // Codes outside the three, such as the system ping or dump codes, go to Binder's
            // default handling before any interface check.
            if (code < TRANSACTION_callRemoteService || code > TRANSACTION_stopListening) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token Proxy wrote first and throws on a mismatch. Without this step the
            // argument reads below would start at the token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_callRemoteService: {
                    Bundle arg = data.readTypedObject(Bundle.CREATOR);
                    Bundle result = callRemoteService(arg);
                    reply.writeNoException();
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_startListening:
                    startListening(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Only stopListening reaches default, because the range check above already
                // removed every other code.
                default:
                    stopListening(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Parcels come from the pool and go back in finally, even when transact or
             * readException throws. readException rethrows an exception the service wrote, so the
             * Bundle is read only after a clean reply.
             */
            @Override
            public Bundle callRemoteService(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(bundle, 0);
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
                sendCallback(TRANSACTION_startListening, callback);
            }

            @Override
            public void stopListening(IRemoteServiceCallback callback) throws RemoteException {
                sendCallback(TRANSACTION_stopListening, callback);
            }

            private void sendCallback(int code, IRemoteServiceCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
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
