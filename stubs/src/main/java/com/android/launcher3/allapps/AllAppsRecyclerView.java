// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AllAppsRecyclerView: the app drawer's list of app icons.
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AllAppsRecyclerView extends RecyclerView {

    public AllAppsRecyclerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The apps list whose row items this view shows. */
    protected AlphabeticalAppsList<?> mApps;

    public void setApps(AlphabeticalAppsList<?> apps) {
        mApps = apps;
    }

    public AlphabeticalAppsList<?> getApps() {
        return mApps;
    }

    /** Sizes the recycled view pool: about two screens of app icons, one of each other row. */
    public void updatePoolSize() {
        getRecycledViewPool().setMaxRecycledViews(BaseAllAppsAdapter.VIEW_TYPE_ICON, 40);
        getRecycledViewPool().setMaxRecycledViews(BaseAllAppsAdapter.VIEW_TYPE_ALL_APPS_DIVIDER, 1);
        getRecycledViewPool().setMaxRecycledViews(BaseAllAppsAdapter.VIEW_TYPE_EMPTY_SEARCH, 1);
    }

    /** This launcher's addition: whether the items at these adapter positions share a row. */
    public boolean isItemsInSameRow(int position1, int position2) {
        return position1 == position2;
    }

    private com.android.launcher3.views.RecyclerViewFastScroller mScrollbar;

    /** Joins the scroll bar to this list: it follows the list's scroll and drags it. */
    public void bindFastScrollbar(com.android.launcher3.views.RecyclerViewFastScroller scrollbar,
            com.android.launcher3.views.RecyclerViewFastScroller.FastScrollerLocation location) {
        mScrollbar = scrollbar;
        scrollbar.setRecyclerView(this);
    }

    /** The scroll bar bound to this list, or null when none is. */
    public com.android.launcher3.views.RecyclerViewFastScroller getScrollbar() {
        return mScrollbar;
    }

    /** The grid changed: the pool is sized again and the rows laid out again. */
    public void onDeviceProfileChanged() {
        updatePoolSize();
        requestLayout();
    }
}
