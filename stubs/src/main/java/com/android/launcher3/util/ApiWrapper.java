// Stand-in for AOSP Launcher3 com.android.launcher3.util.ApiWrapper: the platform APIs the launcher reads through one wrapper.
package com.android.launcher3.util;

import android.content.Context;

public class ApiWrapper {

    private final Context mContext;

    public ApiWrapper(Context context) {
        mContext = context;
    }
}
