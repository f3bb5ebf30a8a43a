// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AllAppsGridAdapter: the drawer's grid adapter, app icons in rows of the grid's column count (other rows span the width).
package com.android.launcher3.allapps;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.allapps.search.SearchAdapterProvider;
import com.android.launcher3.views.ActivityContext;

public class AllAppsGridAdapter<T extends Context & ActivityContext> extends BaseAllAppsAdapter<T> {

    private final GridLayoutManager mGridLayoutMgr;
    private int mAppsPerRow;

    public AllAppsGridAdapter(T activityContext, LayoutInflater inflater,
            AlphabeticalAppsList<T> apps, SearchAdapterProvider adapterProvider) {
        super(activityContext, inflater, apps, adapterProvider);
        mGridLayoutMgr = new GridLayoutManager(activityContext, 1);
        mGridLayoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == VIEW_TYPE_ICON) return 1;
                if (mAdapterProvider != null && mAdapterProvider.isViewSupported(viewType)) {
                    return mAppsPerRow / mAdapterProvider.getItemsPerRow(viewType, mAppsPerRow);
                }
                return mAppsPerRow;
            }
        });
        setAppsPerRow(activityContext.getDeviceProfile().inv.numAllAppsColumns);
    }

    /** Sets the number of app icons per row. */
    public void setAppsPerRow(int appsPerRow) {
        mAppsPerRow = Math.max(1, appsPerRow);
        mGridLayoutMgr.setSpanCount(mAppsPerRow);
    }

    /** The number of app icons per row (this launcher's addition; lists may fix their own). */
    public int getAppCountPerRow() {
        return mAppsPerRow;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mGridLayoutMgr;
    }
}
