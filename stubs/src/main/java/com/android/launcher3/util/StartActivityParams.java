// Stand-in for AOSP Launcher3 com.android.launcher3.util.StartActivityParams: the intent and request code an activity hands to ProxyActivityStarter.
package com.android.launcher3.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class StartActivityParams implements Parcelable {

    public final int requestCode;
    public Intent intent;

    public StartActivityParams(Activity activity, int requestCode) {
        this.requestCode = requestCode;
    }

    private StartActivityParams(Parcel parcel) {
        requestCode = parcel.readInt();
        intent = parcel.readTypedObject(Intent.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestCode);
        parcel.writeTypedObject(intent, flags);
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
