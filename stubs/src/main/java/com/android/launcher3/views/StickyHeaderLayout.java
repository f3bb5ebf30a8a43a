// Stand-in for AOSP Launcher3 com.android.launcher3.views.StickyHeaderLayout: a vertical layout whose top children (the header) stay in place over the list below them.
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StickyHeaderLayout extends LinearLayout {

    public StickyHeaderLayout(Context context) {
        this(context, null);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** The height of the header: the children above the last one (the list). */
    public int getHeaderHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            if (getChildAt(i).getVisibility() != GONE) height += getChildAt(i).getHeight();
        }
        return height;
    }
}
