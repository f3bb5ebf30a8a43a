// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.theme.ThemePreference: the theme options kept in the launcher preferences.
package com.android.launcher3.graphics.theme;

import com.android.launcher3.LauncherPrefs;

import java.util.Set;

public class ThemePreference {

    private final LauncherPrefs mPrefs;
    private final Set<Object> mListeners;

    public ThemePreference(LauncherPrefs prefs, Set<Object> listeners) {
        mPrefs = prefs;
        mListeners = listeners;
    }
}
