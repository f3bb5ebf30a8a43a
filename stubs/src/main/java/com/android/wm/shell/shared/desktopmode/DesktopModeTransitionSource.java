// Stand-in for AOSP WM-Shell com.android.wm.shell.shared.desktopmode.DesktopModeTransitionSource: what started a move to desktop mode, sent over binder by name.
package com.android.wm.shell.shared.desktopmode;

import android.os.Parcel;
import android.os.Parcelable;

public enum DesktopModeTransitionSource implements Parcelable {
    UNKNOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<DesktopModeTransitionSource> CREATOR = new Creator<>() {
        @Override
        public DesktopModeTransitionSource createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public DesktopModeTransitionSource[] newArray(int size) {
            return new DesktopModeTransitionSource[size];
        }
    };
}
