// Stand-in for AOSP Launcher3 com.android.launcher3.util.PackageManagerHelper: package lookups through PackageManager.
package com.android.launcher3.util;

import android.content.Context;

public class PackageManagerHelper {

    private final Context mContext;

    public PackageManagerHelper(Context context) {
        mContext = context;
    }
}
