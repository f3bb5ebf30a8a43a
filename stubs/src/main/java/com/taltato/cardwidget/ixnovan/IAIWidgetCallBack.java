// Stands in for the AIDL callback the AI widget service (another app) calls on the launcher.
package com.taltato.cardwidget.ixnovan;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAIWidgetCallBack extends IInterface {
    void onReactLoadResult(int widgetId, String bundleId, int result) throws RemoteException;

    void onMoveGestureEnabled(int widgetId, boolean enabled) throws RemoteException;

    void onSurfaceTouchDownEvent(int widgetId, long eventTime) throws RemoteException;

    Bundle getLauncherActivityOptions(int widgetId) throws RemoteException;

    abstract class Stub extends Binder implements IAIWidgetCallBack {
        static final String DESCRIPTOR = "com.taltato.cardwidget.ixnovan.IAIWidgetCallBack";
        static final int TRANSACTION_onReactLoadResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMoveGestureEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSurfaceTouchDownEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLauncherActivityOptions = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetCallBack asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIWidgetCallBack) return (IAIWidgetCallBack) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onReactLoadResult:
                    data.enforceInterface(DESCRIPTOR);
                    onReactLoadResult(data.readInt(), data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onMoveGestureEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    onMoveGestureEnabled(data.readInt(), data.readInt() != 0);
                    return true;
                case TRANSACTION_onSurfaceTouchDownEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onSurfaceTouchDownEvent(data.readInt(), data.readLong());
                    return true;
                case TRANSACTION_getLauncherActivityOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle options = getLauncherActivityOptions(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedObject(options, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IAIWidgetCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReactLoadResult(int widgetId, String bundleId, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    data.writeString(bundleId);
                    data.writeInt(result);
                    remote.transact(TRANSACTION_onReactLoadResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onMoveGestureEnabled(int widgetId, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_onMoveGestureEnabled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSurfaceTouchDownEvent(int widgetId, long eventTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    data.writeLong(eventTime);
                    remote.transact(TRANSACTION_onSurfaceTouchDownEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bundle getLauncherActivityOptions(int widgetId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(TRANSACTION_getLauncherActivityOptions, data, reply, 0);
                    reply.readException();
                    return reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
