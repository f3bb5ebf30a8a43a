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

    /** This launcher's addition: whether a touch on the list moves the sheet holding it (the list is at its top). */
    public boolean shouldContainerScroll(android.view.MotionEvent ev, android.view.View container) {
        return !canScrollVertically(-1);
    }

    /** This launcher's addition: clips the list to a rounded rect starting top px down, inset horizontalInset px. */
    public void setOutlineProvider(int top, int horizontalInset, float radius) {
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRoundRect(horizontalInset, top, view.getWidth() - horizontalInset,
                        view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** This launcher's addition: clips the list below the header (its height from the supplier), within the margins. */
    public void setListOutLineValue(int listHorizontalMargin, int contentMargin,
            java.util.function.IntSupplier headerHeightProvider) {
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRect(listHorizontalMargin, headerHeightProvider.getAsInt(),
                        view.getWidth() - listHorizontalMargin, view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
