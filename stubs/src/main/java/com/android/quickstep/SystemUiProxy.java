// Stand-in for AOSP Quickstep SystemUiProxy: the launcher's binder calls into SystemUI.
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.MainThreadInitializedObject;

public class SystemUiProxy {

    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(SystemUiProxy::new);

    private final Context mContext;
    private boolean mInPrivateSpaceMainPage;

    public SystemUiProxy(Context context) {
        mContext = context;
    }

    /** This launcher's addition: tells SystemUI whether the private space page is showing. */
    public void notifyEnterPrivateSpaceMainPage(boolean entered) {
        mInPrivateSpaceMainPage = entered;
    }

    public boolean isInPrivateSpaceMainPage() {
        return mInPrivateSpaceMainPage;
    }
}
