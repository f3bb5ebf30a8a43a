// Stand-in for AOSP Launcher3 com.android.launcher3.Utilities: small shared helpers.
package com.android.launcher3;

public final class Utilities {

    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static boolean isRtl(android.content.res.Resources res) {
        return res.getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }
}
