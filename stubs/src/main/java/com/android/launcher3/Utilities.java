// Stand-in for AOSP Launcher3 com.android.launcher3.Utilities: small shared helpers.
package com.android.launcher3;

public final class Utilities {

    public static final boolean ATLEAST_P = android.os.Build.VERSION.SDK_INT >= 28;

    /** Debug and eng builds show the developer entries of the settings. */
    public static final boolean IS_DEBUG_DEVICE = android.os.Build.TYPE.toLowerCase(
            java.util.Locale.ROOT).contains("debug")
            || android.os.Build.TYPE.toLowerCase(java.util.Locale.ROOT).equals("eng");

    public static int dpToPx(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static android.content.SharedPreferences getPrefs(android.content.Context context) {
        return LauncherPrefs.getPrefs(context);
    }

    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static boolean isRtl(android.content.res.Resources res) {
        return res.getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }
}
