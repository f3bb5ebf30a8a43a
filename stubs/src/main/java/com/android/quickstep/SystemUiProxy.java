// Stand-in for AOSP Quickstep SystemUiProxy: the launcher's binder calls into SystemUI.
package com.android.quickstep;

import android.content.Context;

public class SystemUiProxy {

    private final Context mContext;

    public SystemUiProxy(Context context) {
        mContext = context;
    }
}
