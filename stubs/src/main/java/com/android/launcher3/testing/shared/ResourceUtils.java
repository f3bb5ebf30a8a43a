// Stand-in for AOSP Launcher3 com.android.launcher3.testing.shared.ResourceUtils: unit conversions.
package com.android.launcher3.testing.shared;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResourceUtils {

    /** Dp to whole pixels at this density, scaled first. */
    public static int pxFromDp(float size, DisplayMetrics metrics, float scale) {
        return Math.round(scale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }
}
