// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.uioverrides.plugins.PluginManagerWrapperImpl: the SystemUI plugin manager behind PluginManagerWrapper.
package com.android.launcher3.uioverrides.plugins;

import android.content.Context;

import com.android.launcher3.util.PluginManagerWrapper;

public class PluginManagerWrapperImpl implements PluginManagerWrapper {

    private final Context mContext;

    public PluginManagerWrapperImpl(Context context) {
        mContext = context;
    }
}
