/*
 * Defines the calls a client makes to a search proxy service over a binder, and the client side
 * that sends them. Stub.asInterface turns a binder into a PrivaRo, returning the object itself
 * when it lives in this process and otherwise a Proxy. Each Proxy method writes the interface
 * token and its arguments into a pooled Parcel, transacts with a fixed code, reads any exception
 * written back, decodes the result and recycles its parcels. SearchParcelUtils encodes and decodes
 * nullable Parcelables behind an int presence flag.
 */
package privaro;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Binder interface of the search UI proxy service.
 */
public interface PrivaRo extends IInterface {

    /** Binder base class; provides the conversion from a remote binder. */
    public abstract class Stub extends Binder implements PrivaRo {

        /** Return a PrivaRo wrapping the given binder, or null if the binder is null. */
        public static PrivaRo asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (binder == null) {
                return null;
            }
            // A match means the service object is in this process, so its methods are called
            // directly and nothing is parceled.
            IInterface local = binder.queryLocalInterface("com.taltato.search.proxy.ISearchUIProxy");
            if (local != null && local instanceof PrivaRo) {
                return (PrivaRo) local;
            }
            // Any other binder, including a local object of a different type, is wrapped so every
            // call is marshalled.
            return new Proxy(binder);
        }

        /**
         * Client-side proxy that forwards all calls to the remote binder.
         */
        private static class Proxy implements PrivaRo {

            /**
             * The binder every transaction goes to; asBinder hands back this same object.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported(String engineId) throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact or readException throws.
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(engineId);
                    // The transaction codes must equal those in the service's dispatcher. Here
                    // isSupported uses 8, sendMotionEvent 2, getResult 3, getEngineInfo 4,
                    // search 5, unregisterCallback 9 and registerCallback 10.
                    remote.transact(8, askParcel, replyParcel, 0);
                    // Rethrows an exception the service recorded before any result is read; the
                    // reply then holds one int, where 0 is false and any other value true.
                    replyParcel.readException();
                    return replyParcel.readInt() != 0;
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }

            @Override
            public void sendMotionEvent(MotionEvent event) throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    // A null event is sent as a single int 0; a non-null one as 1 followed by the
                    // event's own fields.
                    SearchParcelUtils.writeOptionalParcelable(askParcel, event, 0);
                    // Flag 1 makes the call one-way: transact returns without waiting, there is no
                    // reply to read, and exceptions thrown by the service never reach this caller.
                    remote.transact(2, askParcel, null, 1);   // FLAG_ONEWAY
                } finally {
                    askParcel.recycle();
                }
            }

            @Override
            public Bundle getResult(String engineId, String query) throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(engineId);
                    // The engine id goes first, then the query; the service must read them in this
                    // order.
                    askParcel.writeString(query);
                    remote.transact(3, askParcel, replyParcel, 0);
                    replyParcel.readException();
                    // The service writes an int flag before the Bundle; a zero flag makes this
                    // return null, so callers must handle a missing result.
                    return (Bundle) SearchParcelUtils.readOptionalParcelable(replyParcel, Bundle.CREATOR);
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }

            @Override
            public Bundle getEngineInfo(String type) throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(type);
                    remote.transact(4, askParcel, replyParcel, 0);
                    replyParcel.readException();
                    return (Bundle) SearchParcelUtils.readOptionalParcelable(replyParcel, Bundle.CREATOR);
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }

            @Override
            public Bundle search(String method, String engineName, String engineUrl) throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(method);
                    askParcel.writeString(engineName);
                    askParcel.writeString(engineUrl);
                    // The service reads these strings in the order they are written, method,
                    // engineName, then engineUrl, so the order must not change.
                    remote.transact(5, askParcel, replyParcel, 0);
                    replyParcel.readException();
                    return (Bundle) SearchParcelUtils.readOptionalParcelable(replyParcel, Bundle.CREATOR);
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }

            @Override
            public void unregisterCallback(String engineId, ClientCallback callback)
                    throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(engineId);
                    // Sends the callback's binder so the service can call into it;
                    // registerCallback writes it the same way, so both calls carry the binder of
                    // the same callback object.
                    askParcel.writeStrongInterface(callback);
                    // Unlike sendMotionEvent this call waits for the reply, so readException can
                    // report a failure on the service side.
                    remote.transact(9, askParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }

            @Override
            public void registerCallback(String engineId, ClientCallback callback)
                    throws RemoteException {
                Parcel askParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    askParcel.writeInterfaceToken("com.taltato.search.proxy.ISearchUIProxy");
                    askParcel.writeString(engineId);
                    askParcel.writeStrongInterface(callback);
                    remote.transact(10, askParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    askParcel.recycle();
                }
            }
        }
    }

    /** Reads and writes Parcelables preceded by a presence flag. */
    public static abstract class SearchParcelUtils {

        /**
         * On a zero flag the parcel position stays just past the int and null is returned.
         */
        private static Object readOptionalParcelableImpl(Parcel parcel, Parcelable.Creator<?> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Must mirror the reader exactly: null writes only 0, and the reader then returns null
         * without consuming more data.
         */
        private static void writeOptionalParcelableImpl(Parcel parcel, Parcelable value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                // flags passes through unchanged; sendMotionEvent uses 0.
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        static Object readOptionalParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
            return readOptionalParcelableImpl(parcel, creator);
        }

        static void writeOptionalParcelable(Parcel parcel, Parcelable value, int flags) {
            writeOptionalParcelableImpl(parcel, value, flags);
        }
    }

    boolean isSupported(String engineId) throws RemoteException;

    /**
     * Returns before the service has handled the event.
     */
    void sendMotionEvent(MotionEvent event) throws RemoteException;

    Bundle getResult(String engineId, String query) throws RemoteException;

    Bundle getEngineInfo(String type) throws RemoteException;

    Bundle search(String method, String engineName, String engineUrl) throws RemoteException;

    void registerCallback(String engineId, ClientCallback callback) throws RemoteException;

    void unregisterCallback(String engineId, ClientCallback callback) throws RemoteException;
}
