// Stand-in for AOSP Launcher3 com.android.launcher3.util.StartActivityParams: the intent and request code an activity hands to ProxyActivityStarter.
package com.android.launcher3.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

public class StartActivityParams implements Parcelable {

    public final int requestCode;
    public Intent intent;
    /** The start options (an animation), or null. */
    public Bundle options;
    /** This launcher's addition: the user (profile) the intent is started for, or null for the current one. */
    public UserHandle user;

    public StartActivityParams(Activity activity, int requestCode) {
        this.requestCode = requestCode;
    }

    public StartActivityParams(Activity activity, int requestCode, UserHandle user) {
        this(activity, requestCode);
        this.user = user;
    }

    private StartActivityParams(Parcel parcel) {
        requestCode = parcel.readInt();
        intent = parcel.readTypedObject(Intent.CREATOR);
        options = parcel.readBundle(getClass().getClassLoader());
        user = parcel.readTypedObject(UserHandle.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestCode);
        parcel.writeTypedObject(intent, flags);
        parcel.writeBundle(options);
        parcel.writeTypedObject(user, flags);
    }

    public static final Parcelable.Creator<StartActivityParams> CREATOR =
            new Parcelable.Creator<StartActivityParams>() {
                public StartActivityParams createFromParcel(Parcel source) {
                    return new StartActivityParams(source);
                }

                public StartActivityParams[] newArray(int size) {
                    return new StartActivityParams[size];
                }
            };
}
