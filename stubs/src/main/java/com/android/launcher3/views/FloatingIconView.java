// Stand-in for AOSP Launcher3 com.android.launcher3.views.FloatingIconView: here only its bounds helper, which places a view in the launcher window.
package com.android.launcher3.views;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.android.launcher3.Launcher;

public class FloatingIconView {

    /** The view's bounds in window coordinates (outRect) and in its own (outViewBounds). */
    public static void getLocationBoundsForView(Launcher launcher, View v, boolean isOpening,
            RectF outRect, Rect outViewBounds) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        outViewBounds.set(0, 0, v.getWidth(), v.getHeight());
        outRect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }
}
