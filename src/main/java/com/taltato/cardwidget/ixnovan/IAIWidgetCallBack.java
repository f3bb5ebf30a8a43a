/*
 * Binder plumbing for a four-method callback. Stub runs in the implementing process and turns each
 * incoming transaction back into a method call, while Proxy runs in the caller's process and packs
 * the arguments into a Parcel sent through the remote IBinder. Both sides must agree on the
 * transaction codes and on the order in which arguments are written and read. asInterface picks
 * between the two: the local object when caller and implementer share a process, a Proxy
 * otherwise. Every Proxy call passes flags 0, so each call blocks until the remote method returns.
 */
package com.taltato.cardwidget.ixnovan;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Callback the AI widget service (IAIWidgetService) calls for one widget id: load result, move
 * gesture switch, surface touch-down, and the launch options the launcher wants for it. Written
 * in the shape aidl generates.
 */
public interface IAIWidgetCallBack extends IInterface {
    /**
     * Each Proxy call writes this string as the interface token, and Stub checks it with
     * enforceInterface; if the two ends use different strings, the transaction fails.
     */
    String DESCRIPTOR = "com.taltato.cardwidget.ixnovan.IAIWidgetCallBack";

    void onReactLoadResult(int widgetId, String bundleId, int result) throws RemoteException;

    void onMoveGestureEnabled(int widgetId, boolean enabled) throws RemoteException;

    void onSurfaceTouchDownEvent(int widgetId, long eventTime) throws RemoteException;

    Bundle getLauncherActivityOptions(int widgetId) throws RemoteException;

    abstract class Stub extends Binder implements IAIWidgetCallBack {
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION, and Stub and Proxy share these
         * constants; a peer numbered differently would run the wrong method.
         */
        static final int TRANSACTION_onReactLoadResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMoveGestureEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSurfaceTouchDownEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLauncherActivityOptions = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object lets queryLocalInterface in the same process return it, so
            // asInterface can hand back the Stub itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder gives null. An in-process Stub makes calls plain Java calls with no
            // parceling. Any other binder is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIWidgetCallBack) {
                return (IAIWidgetCallBack) local;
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
            // Descriptor queries are answered here without running any callback method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onReactLoadResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order int, String, int mirrors the order in which
                    // Proxy.onReactLoadResult writes them.
                    onReactLoadResult(data.readInt(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_onMoveGestureEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    onMoveGestureEnabled(data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_onSurfaceTouchDownEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onSurfaceTouchDownEvent(data.readInt(), data.readLong());
                    break;
                case TRANSACTION_getLauncherActivityOptions:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getLauncherActivityOptions(data.readInt());
                    // The status goes in before the result, because Proxy calls readException
                    // before readTypedObject.
                    reply.writeNoException();
                    // writeTypedObject writes a null marker when the result is null, so the
                    // Proxy's readTypedObject returns null in that case.
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // The void methods reply with only the no-exception status, which Proxy.call consumes
            // with readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAIWidgetCallBack {
            /**
             * This is the other process's binder; asBinder returns it so the proxy can be passed
             * on as the same remote object.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReactLoadResult(int widgetId, String bundleId, int result)
                    throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                data.writeString(bundleId);
                data.writeInt(result);
                call(TRANSACTION_onReactLoadResult, data);
            }

            @Override
            public void onMoveGestureEnabled(int widgetId, boolean enabled) throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                data.writeInt(enabled ? 1 : 0);
                call(TRANSACTION_onMoveGestureEnabled, data);
            }

            @Override
            public void onSurfaceTouchDownEvent(int widgetId, long eventTime)
                    throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                data.writeLong(eventTime);
                call(TRANSACTION_onSurfaceTouchDownEvent, data);
            }

            @Override
            public Bundle getLauncherActivityOptions(int widgetId) throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(TRANSACTION_getLauncherActivityOptions, data, reply, 0);
                    // An exception the remote side wrote into the reply is rethrown here in the
                    // caller.
                    reply.readException();
                    return reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The token has to come first, because Stub's enforceInterface reads it before any
             * argument.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * call takes ownership of data and recycles it, so callers must not touch data
             * afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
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
