/*
 * Defines the binder contract between this process and the search service and carries its calls
 * across processes. A client wraps the service's IBinder with Stub.asInterface and gets either the
 * service object itself, when it lives in the same process, or a Proxy that packs each argument
 * into a Parcel and transacts it. In the serving process, Stub.onTransact unpacks the arguments in
 * the same order and calls the implementation. A search reply holds only a token; results arrive
 * later through the MarkdownBlock passed with the call, and the token is what the caller keeps to
 * match those results or to cancel.
 */
package app.aidl;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the essential-search app's bound service (action
 * com.taltato.essential.search.bind_service): search starts a search and returns its token (null
 * or empty when none started), the answer arrives on the callback; cancelSearch stops one; clear
 * drops the search history.
 */
public interface AppDataManager extends IInterface {
    String DESCRIPTOR = "app.aidl.AppDataManager";
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and both the Proxy and
     * onTransact switch on them, so inserting or reordering a code breaks a peer built with the
     * old numbering.
     */
    int TRANSACTION_search = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_cancelSearch = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 2;

    String search(String query, Location location, MarkdownBlock callback) throws RemoteException;

    void cancelSearch(String token) throws RemoteException;

    void clear() throws RemoteException;

    abstract class Stub extends Binder implements AppDataManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out. A binder from this process yields the implementation itself, so calls
         * run directly on the caller's thread with no parceling; any other binder gets a Proxy.
         */
        public static AppDataManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AppDataManager) {
                return (AppDataManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_search: {
                    data.enforceInterface(DESCRIPTOR);
                    String query = data.readString();
                    // An int flag comes before the Location, 0 meaning null; the flag must be read
                    // before the Location fields, or every later read shifts.
                    Location location = data.readInt() != 0 ? Location.CREATOR.createFromParcel(data) : null;
                    // The callback arrives as a binder; from another process it becomes a
                    // MarkdownBlock Proxy, and a null binder gives a null callback.
                    MarkdownBlock callback = MarkdownBlock.Stub.asInterface(data.readStrongBinder());
                    String token = search(query, location, callback);
                    // The no-exception marker goes before the token because the Proxy calls
                    // readException first and reads the string only after it.
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                }
                case TRANSACTION_cancelSearch:
                    data.enforceInterface(DESCRIPTOR);
                    cancelSearch(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AppDataManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String search(String query, Location location, MarkdownBlock callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(query);
                    if (location != null) {
                        data.writeInt(1);
                        location.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Writes the callback's binder, or a null binder when callback is null, which
                    // the service then reads back as a null MarkdownBlock.
                    data.writeStrongInterface(callback);
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // service has returned the token.
                    remote.transact(TRANSACTION_search, data, reply, 0);
                    // Rethrows in this process an exception the service wrote in place of the
                    // no-exception marker, so a failed call never reads a token.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSearch(String token) throws RemoteException {
                call(TRANSACTION_cancelSearch, token);
            }

            @Override
            public void clear() throws RemoteException {
                call(TRANSACTION_clear, null);
            }

            /**
             * Shared body for the two calls whose only possible argument is one string. Only
             * cancelSearch writes its token, so clear sends just the interface token, matching
             * what onTransact reads for each code.
             */
            private void call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_cancelSearch) {
                        data.writeString(arg);
                    }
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
