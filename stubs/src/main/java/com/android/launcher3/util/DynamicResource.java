// Stand-in for AOSP Launcher3 com.android.launcher3.util.DynamicResource: resource values that plugins may override.
package com.android.launcher3.util;

import android.content.Context;

public class DynamicResource {

    private final Context mContext;
    private final PluginManagerWrapper mPluginManagerWrapper;
    private final DaggerSingletonTracker mTracker;

    public DynamicResource(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker tracker) {
        mContext = context;
        mPluginManagerWrapper = pluginManagerWrapper;
        mTracker = tracker;
    }
}
