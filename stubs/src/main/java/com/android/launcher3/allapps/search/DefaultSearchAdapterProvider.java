// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.DefaultSearchAdapterProvider: the search provider of a drawer that shows app results only (no other row kinds).
package com.android.launcher3.allapps.search;

import com.android.launcher3.views.ActivityContext;

public class DefaultSearchAdapterProvider extends SearchAdapterProvider {

    public DefaultSearchAdapterProvider(ActivityContext launcher) {
        super(launcher);
    }

    @Override
    public boolean isViewSupported(int viewType) {
        return false;
    }

    @Override
    public void onBindView(com.android.launcher3.allapps.BaseAllAppsAdapter.ViewHolder holder, int position) {
        throw new IllegalStateException("No rows of type " + holder.getItemViewType());
    }

    @Override
    public com.android.launcher3.allapps.BaseAllAppsAdapter.ViewHolder onCreateViewHolder(
            android.view.LayoutInflater inflater, android.view.ViewGroup parent, int viewType) {
        throw new IllegalStateException("No rows of type " + viewType);
    }

    @Override
    public boolean launchHighlightedItem() {
        // Always false in this stub; Launcher3's provider launches the app of the highlighted
        // first result row.
        return false;
    }

    @Override
    public void clearHighlightedItem() {
    }
}
