// Stand-in for AOSP Launcher3 com.android.launcher3.util.ActivityTracker: the activity of its kind created last and not yet destroyed.
package com.android.launcher3.util;

import com.android.launcher3.BaseActivity;

import java.lang.ref.WeakReference;

public final class ActivityTracker<T extends BaseActivity> {

    private WeakReference<T> mCurrentActivity = new WeakReference<>(null);

    /** The activity, or null when none is created. */
    public T getCreatedContext() {
        return mCurrentActivity.get();
    }

    public void onContextCreated(T activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onContextDestroyed(T activity) {
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity.clear();
        }
    }
}
