/*
 * Defines the one-method callback binder through which search results come back to the client, and
 * marshals it between processes. The search service holds a Proxy built from the binder sent with
 * each search and calls onResult; the client's Stub subclass receives the call in onTransact.
 * Calls are one-way, so the service does not wait for the client to handle a result, and no reply
 * or exception comes back.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.taltato.essential.search.sdk.data.CommonEsSearchResult;

/**
 * Binder callback through which the essential-search app hands back the result of one search,
 * tagged with the token its search call returned.
 */
public interface MarkdownBlock extends IInterface {
    String DESCRIPTOR = "app.aidl.MarkdownBlock";
    int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    void onResult(String token, CommonEsSearchResult result) throws RemoteException;

    abstract class Stub extends Binder implements MarkdownBlock {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MarkdownBlock asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MarkdownBlock) {
                return (MarkdownBlock) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // No writeNoException in this case: the Proxy sends the call one-way and reads no
            // reply.
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                String token = data.readString();
                // The token is read first because it was written first; a flag of 0 stands for a
                // null result and matches the Proxy's write of 0.
                CommonEsSearchResult result = data.readInt() != 0
                        ? CommonEsSearchResult.CREATOR.createFromParcel(data) : null;
                onResult(token, result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MarkdownBlock {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String token, CommonEsSearchResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for onResult to run,
                    // which is why the reply parcel is null and only data is recycled.
                    remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
