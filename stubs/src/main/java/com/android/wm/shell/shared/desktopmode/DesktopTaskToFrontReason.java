// Stand-in for AOSP WM-Shell com.android.wm.shell.shared.desktopmode.DesktopTaskToFrontReason: why a task is brought to the front of a desk, sent over binder by name.
package com.android.wm.shell.shared.desktopmode;

import android.os.Parcel;
import android.os.Parcelable;

public enum DesktopTaskToFrontReason implements Parcelable {
    UNKNOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<DesktopTaskToFrontReason> CREATOR = new Creator<>() {
        @Override
        public DesktopTaskToFrontReason createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public DesktopTaskToFrontReason[] newArray(int size) {
            return new DesktopTaskToFrontReason[size];
        }
    };
}
