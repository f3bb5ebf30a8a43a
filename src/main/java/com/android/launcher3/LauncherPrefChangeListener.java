/*
 * Adapts the platform preference callback so implementers receive only the changed key, without
 * the SharedPreferences instance.
 */
package com.android.launcher3;

import android.content.SharedPreferences;

public interface LauncherPrefChangeListener extends SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    default void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onPrefChanged(key);
    }

    void onPrefChanged(String key);
}
