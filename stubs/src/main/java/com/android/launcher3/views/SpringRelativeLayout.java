// Stand-in for AOSP Launcher3 com.android.launcher3.views.SpringRelativeLayout: a RelativeLayout whose children may overscroll with a spring.
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SpringRelativeLayout extends RelativeLayout {

    public SpringRelativeLayout(Context context) {
        this(context, null);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The edge effects the lists in this layout show when pulled past their ends. */
    public androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        return new androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory();
    }
}
