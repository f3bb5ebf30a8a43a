// Stand-in for AOSP Launcher3 com.android.launcher3.pm.InstallSessionHelper: the package installer sessions.
package com.android.launcher3.pm;

import android.content.Context;

public class InstallSessionHelper {

    private final Context mContext;

    public InstallSessionHelper(Context context) {
        mContext = context;
    }
}
