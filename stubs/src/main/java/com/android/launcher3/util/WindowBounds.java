// Stand-in for AOSP Launcher3 com.android.launcher3.util.WindowBounds: a window's bounds, its system-bar insets and the size left inside them.
package com.android.launcher3.util;

import android.graphics.Point;
import android.graphics.Rect;

public class WindowBounds {

    public final Rect bounds;
    public final Rect insets;
    public final Point availableSize;
    public final int rotationHint;
    public final boolean isLandscape;

    public WindowBounds(Rect bounds, Rect insets, int rotationHint) {
        this.bounds = bounds;
        this.insets = insets;
        this.rotationHint = rotationHint;
        isLandscape = bounds.width() > bounds.height();
        availableSize = new Point(bounds.width() - insets.left - insets.right,
                bounds.height() - insets.top - insets.bottom);
    }
}
