// Stand-in for AOSP Launcher3 com.android.launcher3.AppFilter: decides which activities the launcher shows.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

public class AppFilter {

    private final String mOwnPackage;

    public AppFilter(Context context) {
        mOwnPackage = context.getPackageName();
    }

    /** Every app but the launcher itself. */
    public boolean shouldShowApp(ComponentName app) {
        return !mOwnPackage.equals(app.getPackageName());
    }
}
