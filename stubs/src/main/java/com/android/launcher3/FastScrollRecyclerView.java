// Stand-in for AOSP Launcher3 com.android.launcher3.FastScrollRecyclerView: a RecyclerView whose subclasses move their fast-scroll bar as the list scrolls and jump to a position when the bar is dragged.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onUpdateScrollbar(dy);
            }
        });
    }

    /** Moves the scroll bar after the list scrolled by dy. */
    public abstract void onUpdateScrollbar(int dy);

    /** Scrolls to the place the bar was dragged to (0..1) and returns that section's name. */
    public abstract CharSequence scrollToPositionAtProgress(float touchFraction);
}
