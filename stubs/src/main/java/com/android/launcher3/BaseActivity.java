// Stand-in for AOSP Launcher3 com.android.launcher3.BaseActivity: the launcher activities' base (an AndroidX ComponentActivity here).
package com.android.launcher3;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.android.launcher3.util.SystemUiController;
import com.android.launcher3.views.ActivityContext;

public abstract class BaseActivity extends ComponentActivity implements ActivityContext {

    protected DeviceProfile mDeviceProfile;
    private SystemUiController mSystemUiController;

    /** The BaseActivity a context is, or wraps. */
    public static <T extends BaseActivity> T fromContext(Context context) {
        return ActivityContext.lookupContext(context);
    }

    public SystemUiController getSystemUiController() {
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
