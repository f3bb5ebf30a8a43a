// Stand-in for AOSP Launcher3 com.android.launcher3.icons.DotRenderer: the notification dot of icons of one size.
package com.android.launcher3.icons;

public class DotRenderer {

    /** The dot's radius: a fixed share of the icon it sits on. */
    private final float mCircleRadius;

    public DotRenderer(int iconSizePx) {
        mCircleRadius = iconSizePx * 0.114f;
    }
}
