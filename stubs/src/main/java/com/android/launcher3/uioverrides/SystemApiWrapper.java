// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.uioverrides.SystemApiWrapper: the ApiWrapper that may call hidden system APIs.
package com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.util.ApiWrapper;

public class SystemApiWrapper extends ApiWrapper {

    public SystemApiWrapper(Context context) {
        super(context);
    }
}
