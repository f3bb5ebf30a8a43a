/*
 * Defines a Binder interface and its client side. Stub.asInterface turns an IBinder into a
 * NothingService: it returns the in-process object when queryLocalInterface finds one that
 * implements NothingService, and otherwise wraps the binder in Proxy. Each Proxy method writes the
 * interface token and then its arguments into a Parcel. It sends them with a fixed transaction
 * code, rethrows any exception recorded in the reply, and only then reads a result. A Parcel
 * carries no field names, so argument order, types and codes must match whatever side reads them.
 */
package app.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import callback.Listener;

public interface NothingService extends IInterface {
    void setDeadline(long j) throws RemoteException;

    void putEntry(int i, int i2, String str, int data) throws RemoteException;

    Map getMultiMap(int[] iArr) throws RemoteException;

    void registerCallback(int i, String str, Listener iListener) throws RemoteException;

    void unregisterCallback(Listener iListener) throws RemoteException;

    boolean hasPermission(String str) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isEnabled(int i) throws RemoteException;

    abstract class Stub extends Binder implements NothingService {
        public static NothingService asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            // The descriptor must equal the token each Proxy method writes. queryLocalInterface
            // returns non-null only for a binder in this process with an interface attached under
            // that descriptor.
            IInterface iIn = binder.queryLocalInterface("com.taltato.proxy.INothingService");
            // Anything that is not a NothingService, including null, falls back to a Proxy that
            // goes through transact.
            if (iIn == null || !(iIn instanceof NothingService)) {
                return new Proxy(binder);
            }
            return (NothingService) iIn;
        }

        private static class Proxy implements NothingService {
            /**
             * The binder every transact goes through. asBinder returns it, so each data Parcel is
             * obtained for this same binder.
             */
            private IBinder remote;

            Proxy(IBinder remote) {

                this.remote = remote;
            }

            @Override
            public void setDeadline(long deadline) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the interface before
                    // reading any arguments.
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    data.writeLong(deadline);
                    // Code 1 with flags 0 is a blocking two-way call, so the reply is filled
                    // before transact returns.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply before anything
                    // else is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putEntry(int userId, int namespace, String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    // Written as userId, namespace, key, value, and the receiver must read them in
                    // that order and with those types.
                    data.writeInt(userId);
                    data.writeInt(namespace);
                    data.writeString(key);
                    data.writeInt(value);
                    // Code 9 selects putEntry on the receiving side.
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getMultiMap(int[] userIds) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                Map map;
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    // A null array is written as length -1.
                    data.writeIntArray(userIds);

                    remote.transact(10, data, reply, 0);
                    reply.readException();

                    // The reply holds a count followed by that many key/list pairs, and a negative
                    // count means a null map.
                    int lenMap = reply.readInt();
                    map = lenMap < 0 ? null : new HashMap();
                    Map map3 = map;
                    // With a negative count the range is empty, so nothing is put into the null
                    // map. For a count of 2 the loop reads key, list, key, list.
                    IntStream.range(0, lenMap).forEach(value -> {
                        String str = reply.readString();
                        // createStringArrayList reads the list written right after its key and
                        // gives null for a null list.
                        map3.put(str, reply.createStringArrayList());
                    });
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Returned only after both parcels are recycled, since the entries were already
                // copied out of the reply.
                return map;
            }

            @Override
            public boolean isEnabled(int userId) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    data.writeInt(userId);
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                    // The result follows the exception header, so it can only be read after
                    // readException.
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(int userId, String namespace, Listener callback) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    data.writeInt(userId);
                    data.writeString(namespace);
                    // Sends the callback's binder so the remote side can call back into this
                    // process; a null callback is written as a null binder.
                    data.writeStrongInterface(callback);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(Listener callback) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    data.writeStrongInterface(callback);
                    // Code 12, with the callback binder as the only argument.
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasPermission(String permString) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    data.writeString(permString);
                    // Code 2 sends one string and gets back one boolean.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.taltato.proxy.INothingService");
                    // Only the token is sent under code 14, and one boolean comes back.
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
