// Stand-in for AOSP Launcher3 com.android.launcher3.widget.custom.CustomWidgetManager: the custom (plugin) widgets.
package com.android.launcher3.widget.custom;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.PluginManagerWrapper;

/**
 * Only keeps its arguments; unlike Launcher3, this stub registers no plugin listener.
 */
public class CustomWidgetManager {

    private final Context mContext;
    private final PluginManagerWrapper mPluginManagerWrapper;
    private final DaggerSingletonTracker mTracker;

    public CustomWidgetManager(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker tracker) {
        mContext = context;
        mPluginManagerWrapper = pluginManagerWrapper;
        mTracker = tracker;
    }
}
