// Stand-in for AOSP Launcher3 com.android.launcher3.BaseActivity: the launcher activities' base (an AndroidX ComponentActivity here).
package com.android.launcher3;

import androidx.activity.ComponentActivity;

import com.android.launcher3.views.ActivityContext;

public abstract class BaseActivity extends ComponentActivity implements ActivityContext {

    protected DeviceProfile mDeviceProfile;

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
