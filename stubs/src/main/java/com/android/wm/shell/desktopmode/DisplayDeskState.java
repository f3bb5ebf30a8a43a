// Stand-in for AOSP WM-Shell com.android.wm.shell.desktopmode.DisplayDeskState: one display's desks, as the shell reports them to a desktop task listener.
package com.android.wm.shell.desktopmode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels the display id, the active desk id and the desk id array in that order, and reads them
 * back in the same order.
 */
public class DisplayDeskState implements Parcelable {
    public int displayId;
    public int activeDeskId;
    public int[] deskIds;

    public DisplayDeskState() {
    }

    private DisplayDeskState(Parcel in) {
        displayId = in.readInt();
        activeDeskId = in.readInt();
        deskIds = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayId);
        dest.writeInt(activeDeskId);
        dest.writeIntArray(deskIds);
    }

    public static final Creator<DisplayDeskState> CREATOR = new Creator<>() {
        @Override
        public DisplayDeskState createFromParcel(Parcel in) {
            return new DisplayDeskState(in);
        }

        @Override
        public DisplayDeskState[] newArray(int size) {
            return new DisplayDeskState[size];
        }
    };
}
