package binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes values the way the generated AIDL code of the remote side reads them. */
public final class ParcelCodec {
    private ParcelCodec() {
    }

    /** A presence flag (0 or 1), then the value. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
