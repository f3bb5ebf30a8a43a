/*
 * Defines a Binder callback contract with eleven one-way methods, plus a Stub that receives
 * transactions and a Proxy that sends them. A caller holding a Proxy writes the interface token,
 * then each argument in declared order, and sends transaction code FIRST_CALL_TRANSACTION plus the
 * method's position with FLAG_ONEWAY. The receiving Stub's onTransact checks the code range,
 * verifies the token, reads the arguments back in the same order and calls the matching method on
 * the concrete subclass. Writes and reads must stay in the same order with the same offsets,
 * because nothing else in the parcel identifies a field.
 */
package app.card;

import android.os.Bundle;
import com.taltato.cardservice.CardWidgetMetaInfo;
import com.taltato.cardservice.CardWidgetViewInfo;
import com.taltato.cardservice.ShareWidgetInfo;

/**
 * Callback binder a card host registers with the card service: the service reports card
 * updates, provider changes, removals and share events (one-way calls).
 */
public interface IWidgetContainer extends android.os.IInterface {
    /**
     * Sent as offset 0; a null info travels as a single 0 flag and arrives as null.
     */
    void onAppWidgetUpdated(int widgetId, CardWidgetViewInfo info) throws android.os.RemoteException;

    /**
     * Sent as offset 1; a null metaInfo arrives as null, as in offset 0.
     */
    void onProviderChanged(int widgetId, CardWidgetMetaInfo metaInfo) throws android.os.RemoteException;

    /**
     * Sent as offset 2; viewType precedes the presence flag of viewInfo in the parcel.
     */
    void onViewDataChanged(int widgetId, int viewType, CardWidgetViewInfo viewInfo) throws android.os.RemoteException;

    /**
     * Sent as offset 3 with only the widget id.
     */
    void onHostViewRemoved(int widgetId) throws android.os.RemoteException;

    /**
     * Sent as offset 4; shareInfo and bundle each carry their own presence flag, so either may be
     * null independently.
     */
    void onShareWidgetCreated(String shareId, ShareWidgetInfo shareInfo, Bundle bundle) throws android.os.RemoteException;

    /**
     * Sent as offset 5; method is passed as a plain int and is not checked here.
     */
    void onShareInfoChanged(int method, ShareWidgetInfo shareInfo) throws android.os.RemoteException;

    /**
     * Sent as offset 6 with no arguments beyond the interface token.
     */
    void onCardsChanged() throws android.os.RemoteException;

    /**
     * Sent as offset 7; check travels as an int, 1 for true and 0 for false.
     */
    void onShareBubbleRequested(int widgetId, int index, boolean check) throws android.os.RemoteException;

    /**
     * Sent as offset 8; a null pkgName survives the trip because Parcel strings encode null.
     */
    void onPackageUpdated(String pkgName) throws android.os.RemoteException;

    /**
     * Sent as offset 9, encoded the same way as pkgName.
     */
    void onBundleIdChanged(String bundleId) throws android.os.RemoteException;

    /**
     * Sent as offset 10, the highest offset, which LAST_METHOD_TRANSACTION must match.
     */
    void onRemoveCard(int widgetId) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IWidgetContainer {
        /**
         * Every Proxy call writes this token and onTransact checks it, so both processes must use
         * the identical string; asInterface also looks up local implementations by it.
         */
        static final String DESCRIPTOR = "com.taltato.cardservice.IWidgetContainer";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub itself when one is registered, so
         * same-process calls skip parceling entirely. Otherwise it wraps the binder in a new
         * Proxy.
         */
        public static IWidgetContainer asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWidgetContainer) return (IWidgetContainer) local;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so it hands out its own reference.
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The descriptor query is answered before enforceInterface because that request
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the eleven method codes go to Binder's default handling. For example,
            // FIRST_CALL_TRANSACTION + 11 exceeds LAST_METHOD_TRANSACTION and is never dispatched
            // here.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_METHOD_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the Proxy wrote first; a mismatch throws SecurityException before
            // any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // The offset from FIRST_CALL_TRANSACTION is the method's position in the Proxy. Each
            // case returns true without writing a reply, since one-way callers do not read one.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    int widgetId = data.readInt();
                    // A non-zero int means the sender wrote the object's fields next, and CREATOR
                    // consumes exactly those fields. A 0 means nothing follows and info is null.
                    CardWidgetViewInfo info = (data.readInt() != 0 ? CardWidgetViewInfo.CREATOR.createFromParcel(data) : null);
                    onAppWidgetUpdated(widgetId, info);
                    return true;
                }
                case 1: {
                    int widgetId = data.readInt();
                    CardWidgetMetaInfo metaInfo = (data.readInt() != 0 ? CardWidgetMetaInfo.CREATOR.createFromParcel(data) : null);
                    onProviderChanged(widgetId, metaInfo);
                    return true;
                }
                case 2: {
                    int widgetId = data.readInt();
                    int viewType = data.readInt();
                    CardWidgetViewInfo viewInfo = (data.readInt() != 0 ? CardWidgetViewInfo.CREATOR.createFromParcel(data) : null);
                    onViewDataChanged(widgetId, viewType, viewInfo);
                    return true;
                }
                case 3: {
                    int widgetId = data.readInt();
                    onHostViewRemoved(widgetId);
                    return true;
                }
                case 4: {
                    String shareId = data.readString();
                    ShareWidgetInfo shareInfo = (data.readInt() != 0 ? ShareWidgetInfo.CREATOR.createFromParcel(data) : null);
                    // Bundle's flag comes after shareInfo's data because the Proxy writes them in
                    // that order; swapping the two reads would misparse the parcel.
                    Bundle bundle = (data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    onShareWidgetCreated(shareId, shareInfo, bundle);
                    return true;
                }
                case 5: {
                    int method = data.readInt();
                    ShareWidgetInfo shareInfo = (data.readInt() != 0 ? ShareWidgetInfo.CREATOR.createFromParcel(data) : null);
                    onShareInfoChanged(method, shareInfo);
                    return true;
                }
                case 6: {
                    onCardsChanged();
                    return true;
                }
                case 7: {
                    int widgetId = data.readInt();
                    int index = data.readInt();
                    // Any non-zero int counts as true, matching the Proxy's 1/0 encoding.
                    boolean check = data.readInt() != 0;
                    onShareBubbleRequested(widgetId, index, check);
                    return true;
                }
                case 8: {
                    String pkgName = data.readString();
                    onPackageUpdated(pkgName);
                    return true;
                }
                case 9: {
                    String bundleId = data.readString();
                    onBundleIdChanged(bundleId);
                    return true;
                }
                case 10: {
                    int widgetId = data.readInt();
                    onRemoveCard(widgetId);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half used for a binder in another process. Each method takes a pooled
         * Parcel, fills it, sends it one-way and recycles it in finally, so the parcel is returned
         * to the pool even when transact throws.
         */
        private static class Proxy implements IWidgetContainer {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder rather than the Proxy, so callers can pass or
                // monitor the real connection.
                return remote;
            }

            @Override
            public void onAppWidgetUpdated(int widgetId, CardWidgetViewInfo info) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                // With FLAG_ONEWAY, transact returns without waiting for the receiver and no reply
                // parcel is filled, so reply stays null and only data needs recycling.
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    // The flag is 1 followed by the object's fields, or 0 alone. Case 0 reads
                    // exactly this shape back.
                    if (info != null) { data.writeInt(1); info.writeToParcel(data, 0); } else { data.writeInt(0); }
                    // The code FIRST_CALL_TRANSACTION + 0 selects case 0 in onTransact; changing
                    // the number here without changing the case would route the call to a
                    // different method.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onProviderChanged(int widgetId, CardWidgetMetaInfo metaInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    if (metaInfo != null) { data.writeInt(1); metaInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onViewDataChanged(int widgetId, int viewType, CardWidgetViewInfo viewInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    data.writeInt(viewType);
                    // viewType sits between the widget id and the presence flag, matching the read
                    // order in case 2.
                    if (viewInfo != null) { data.writeInt(1); viewInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHostViewRemoved(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onShareWidgetCreated(String shareId, ShareWidgetInfo shareInfo, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes first, then the two flagged objects, in the same order case
                    // 4 reads them.
                    data.writeString(shareId);
                    if (shareInfo != null) { data.writeInt(1); shareInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    if (bundle != null) { data.writeInt(1); bundle.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onShareInfoChanged(int method, ShareWidgetInfo shareInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(method);
                    if (shareInfo != null) { data.writeInt(1); shareInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCardsChanged() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, and case 6 reads nothing further.
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onShareBubbleRequested(int widgetId, int index, boolean check) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    data.writeInt(index);
                    // The boolean is encoded as 1 or 0 because case 7 reads it back as an int.
                    data.writeInt(check ? 1 : 0);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPackageUpdated(String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBundleIdChanged(String bundleId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bundleId);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemoveCard(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, data, reply, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * This is the upper bound checked in onTransact. Adding a method means raising it and
         * adding both a case and a Proxy method with the new offset.
         */
        static final int LAST_METHOD_TRANSACTION = FIRST_CALL_TRANSACTION + 10;
    }
}
