// Stand-in for AOSP Launcher3 com.android.launcher3.RemoveAnimationSettingsTracker: the system remove-animations setting.
package com.android.launcher3;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

/**
 * Reads the three global animation-scale settings on each call, with a missing setting counting as
 * 1, and reports removal when any of them is zero.
 */
public class RemoveAnimationSettingsTracker {

    public static final com.android.launcher3.util.DaggerSingletonObject<RemoveAnimationSettingsTracker> INSTANCE =
            new com.android.launcher3.util.DaggerSingletonObject<>(
                    com.android.launcher3.dagger.LauncherBaseAppComponent::getRemoveAnimationSettingsTracker);

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;

    public RemoveAnimationSettingsTracker(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
    }

    /** Whether the user turned the system's animations off (any of its three scales at 0). */
    public boolean isRemoveAnimationEnabled() {
        android.content.ContentResolver resolver = mContext.getContentResolver();
        for (String key : new String[] {android.provider.Settings.Global.WINDOW_ANIMATION_SCALE,
                android.provider.Settings.Global.TRANSITION_ANIMATION_SCALE,
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE}) {
            if (android.provider.Settings.Global.getFloat(resolver, key, 1f) == 0f) return true;
        }
        return false;
    }
}
