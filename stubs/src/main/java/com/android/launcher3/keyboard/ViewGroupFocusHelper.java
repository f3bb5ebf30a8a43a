// Stand-in for AOSP Launcher3 com.android.launcher3.keyboard.ViewGroupFocusHelper: where a descendant view is, in the container's coordinates.
package com.android.launcher3.keyboard;

import android.graphics.Rect;
import android.view.View;

public class ViewGroupFocusHelper {

    private final View mContainer;

    public ViewGroupFocusHelper(View container) {
        mContainer = container;
    }

    /** The view's bounds in the container's coordinates. */
    public void viewToRect(View v, Rect outRect) {
        outRect.set(0, 0, v.getWidth(), v.getHeight());
        View view = v;
        while (view != null && view != mContainer) {
            outRect.offset(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
    }
}
