// Stand-in for AOSP Launcher3 com.android.launcher3.util.DynamicResource: resource values that plugins may override.
package com.android.launcher3.util;

import android.content.Context;

public class DynamicResource implements com.android.systemui.plugins.ResourceProvider {

    private final Context mContext;
    private final PluginManagerWrapper mPluginManagerWrapper;
    private final DaggerSingletonTracker mTracker;

    public DynamicResource(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker tracker) {
        mContext = context;
        mPluginManagerWrapper = pluginManagerWrapper;
        mTracker = tracker;
    }

    /** The resource values of the app; no plugin overrides them here. */
    public static com.android.systemui.plugins.ResourceProvider provider(Context context) {
        return new DynamicResource(context.getApplicationContext(), null, null);
    }

    @Override
    public float getFloat(int resId) {
        return mContext.getResources().getFloat(resId);
    }
}
