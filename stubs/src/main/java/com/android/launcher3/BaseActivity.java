// Stand-in for AOSP Launcher3 com.android.launcher3.BaseActivity: the launcher activities' base (an AndroidX ComponentActivity here).
package com.android.launcher3;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.android.launcher3.util.SystemUiController;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;

public abstract class BaseActivity extends ComponentActivity implements ActivityContext {

    protected DeviceProfile mDeviceProfile;
    private final ArrayList<DeviceProfile.OnDeviceProfileChangeListener> mDPChangeListeners =
            new ArrayList<>();
    private SystemUiController mSystemUiController;
    private final com.android.launcher3.util.ViewCache mViewCache =
            new com.android.launcher3.util.ViewCache();

    /** The BaseActivity a context is, or wraps. */
    public static <T extends BaseActivity> T fromContext(Context context) {
        return ActivityContext.lookupContext(context);
    }

    @Override
    public com.android.launcher3.util.ViewCache getViewCache() {
        return mViewCache;
    }

    public SystemUiController getSystemUiController() {
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    /** Leaves whatever the activity shows for the home screen; nothing here. */
    public void returnToHomescreen() {
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public void addOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        mDPChangeListeners.add(listener);
    }

    public void removeOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        mDPChangeListeners.remove(listener);
    }

    /** Tells the listeners the current device profile (after it changed). */
    protected void dispatchDeviceProfileChanged() {
        for (int i = mDPChangeListeners.size() - 1; i >= 0; i--) {
            mDPChangeListeners.get(i).onDeviceProfileChanged(mDeviceProfile);
        }
    }

    /** The user is on the activity: it resumed, and was neither left (onUserLeaveHint) nor stopped since. */
    private boolean mUserActive;
    /**
     * Why the started activity is kept invisible, a bit each (2: an app transition covers it). The
     * transitions that set them are not in this build, so none is set.
     */
    private int mForceInvisible;

    @Override
    protected void onResume() {
        super.onResume();
        mUserActive = true;
    }

    @Override
    protected void onUserLeaveHint() {
        mUserActive = false;
        super.onUserLeaveHint();
    }

    @Override
    protected void onStop() {
        mUserActive = false;
        super.onStop();
    }

    public boolean isUserActive() {
        return mUserActive;
    }

    public boolean hasSomeInvisibleFlag(int mask) {
        return (mForceInvisible & mask) != 0;
    }

    /** Whether the activity is started (visible, between onStart and onStop). */
    public boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }
}
