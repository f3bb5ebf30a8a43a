// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.SearchAdapterProvider: makes and binds the drawer rows of search result kinds the app adapter does not know.
package com.android.launcher3.allapps.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.allapps.BaseAllAppsAdapter;

import com.android.launcher3.views.ActivityContext;

public abstract class SearchAdapterProvider {

    protected final ActivityContext mLauncher;

    public SearchAdapterProvider(ActivityContext launcher) {
        mLauncher = launcher;
    }

    /** Whether this provider makes rows of this view type. */
    public abstract boolean isViewSupported(int viewType);

    /** Binds the row at this adapter position (of a supported view type). */
    public abstract void onBindView(BaseAllAppsAdapter.ViewHolder holder, int position);

    /** Makes a row of a supported view type. */
    public abstract BaseAllAppsAdapter.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType);

    /** Launches the highlighted result (the IME action); false when none is. */
    public abstract boolean launchHighlightedItem();

    /** Drops the highlight of the highlighted result. */
    public abstract void clearHighlightedItem();

    /** How many rows of this view type share one grid row. */
    public int getItemsPerRow(int viewType, int defaultItemsPerRow) {
        return defaultItemsPerRow;
    }
}
