/*
 * Decides whether a package may enter split-screen mode by checking it against a fixed blocklist
 * holding the launcher's own package name and a wallpaper package.
 */
package com.android.quickstep.utils;

import androidx.compose.runtime.internal.StabilityInferred;

import com.taltato.launcher.NTLauncherApplication;

import kotlin.collections.ArraysKt;

@StabilityInferred(parameters = 0)
public final class SplitScreenModeHelper {

    /**
     * The launcher package name is read once, when the class initializes.
     */
    private static final String[] SPLIT_SCREEN_MODE_BLOCKLIST = {
        NTLauncherApplication.Companion.getAppPackageName(),
        "com.taltato.wallpaper"
    };
    
    public static final SplitScreenModeHelper INSTANCE = new SplitScreenModeHelper();
    public static final int $stable = 8;
    

    private SplitScreenModeHelper() {
    }

    /**
     * Returns true for any package not found in the blocklist; matching is by exact string
     * equality.
     */
    public static final boolean supportSplitScreenMode(String packageName) {
        return !ArraysKt.contains(SPLIT_SCREEN_MODE_BLOCKLIST, packageName);
    }
}
