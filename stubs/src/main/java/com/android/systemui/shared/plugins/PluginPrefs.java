// Stand-in for AOSP SystemUI shared com.android.systemui.shared.plugins.PluginPrefs: the plugin actions seen so far, kept in shared preferences.
package com.android.systemui.shared.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;

import java.util.Set;

public class PluginPrefs {

    private static final String PREFS = "plugin_prefs";
    private static final String PLUGIN_ACTIONS = "actions";

    private final Set<String> mPluginActions;
    private final SharedPreferences mSharedPrefs;

    public PluginPrefs(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREFS, 0);
        Set<String> stored = mSharedPrefs.getStringSet(PLUGIN_ACTIONS, null);
        mPluginActions = stored == null ? new ArraySet<>() : new ArraySet<>(stored);
    }
}
