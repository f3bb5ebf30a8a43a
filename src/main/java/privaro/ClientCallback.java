/*
 * Receives calls on a binder and hands them to two abstract methods that a subclass implements.
 * Stub registers itself under the interface descriptor and checks that descriptor on each user
 * call. It then unpacks the arguments for transaction codes 2 and 3 and invokes onStatusChanged or
 * onResult. CallbackParcelUtils decodes the optional Bundle that code 3 carries.
 */
package privaro;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback interface of the search UI proxy.
 */
public interface ClientCallback extends IInterface {

    abstract class Stub extends Binder implements ClientCallback {

        public Stub() {
            // Registering under the descriptor lets a queryLocalInterface lookup in this process
            // return this object directly.
            attachInterface(this, "com.taltato.search.proxy.IClientCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so they skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.taltato.search.proxy.IClientCallback");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.taltato.search.proxy.IClientCallback");
                return true;
            }

            switch (code) {
                case 2: // onStatusChanged
                    String engineName = data.readString();
                    // Arguments are read in the sender's write order, string first; any non-zero
                    // int means ready.
                    boolean ready = data.readInt() != 0;
                    onStatusChanged(engineName, ready);
                    reply.writeNoException();
                    return true;

                case 3: // onResult
                    Bundle result = (Bundle) CallbackParcelUtils.readOptionalParcelable(data, Bundle.CREATOR);
                    onResult(result);
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }
    }

    void onStatusChanged(String pkg, boolean ready);

    void onResult(Bundle results);

    /** Reads a Parcelable that is preceded by a presence flag. */
    abstract class CallbackParcelUtils {

        private static Object readOptionalParcelableImpl(Parcel parcel, Parcelable.Creator<?> creator) {
            // A zero flag means no object was written, so null is returned without touching the
            // creator, and onResult then receives null.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        static Object readOptionalParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
            return readOptionalParcelableImpl(parcel, creator);
        }
    }
}
