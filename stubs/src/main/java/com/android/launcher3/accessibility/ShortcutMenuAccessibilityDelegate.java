// Stand-in for AOSP Launcher3 com.android.launcher3.accessibility.ShortcutMenuAccessibilityDelegate: the accessibility delegate a launcher popup keeps for its rows.
package com.android.launcher3.accessibility;

import android.view.View;

import com.android.launcher3.Launcher;

public class ShortcutMenuAccessibilityDelegate extends View.AccessibilityDelegate {

    protected final Launcher mLauncher;

    public ShortcutMenuAccessibilityDelegate(Launcher launcher) {
        mLauncher = launcher;
    }
}
