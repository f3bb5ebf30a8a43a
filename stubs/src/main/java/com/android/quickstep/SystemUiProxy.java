// Stand-in for AOSP Quickstep SystemUiProxy: the launcher's binder calls into SystemUI.
package com.android.quickstep;

import android.content.Context;

import android.app.ActivityTaskManager;
import android.util.Log;

import com.android.launcher3.dagger.LauncherAppComponent;
import com.android.launcher3.util.DaggerSingletonObject;

public class SystemUiProxy {

    public static final DaggerSingletonObject<SystemUiProxy> INSTANCE =
            new DaggerSingletonObject<>(LauncherAppComponent::getSystemUiProxy);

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

    /** Whether calls reach the system; this stand-in calls the system services directly. */
    public boolean isActive() {
        return true;
    }

    /** Ends screen pinning (lock task mode started by the user). */
    public void stopScreenPinning() {
        try {
            ActivityTaskManager.getService().stopSystemLockTaskMode();
        } catch (Exception e) {
            Log.w("SystemUiProxy", "Failed to stop screen pinning", e);
        }
    }
}
