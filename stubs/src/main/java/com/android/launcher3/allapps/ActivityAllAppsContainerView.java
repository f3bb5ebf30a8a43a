// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.ActivityAllAppsContainerView: the app drawer, a grid of every app sorted by label.
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.views.ActivityContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ActivityAllAppsContainerView<T extends Context & ActivityContext> extends FrameLayout
        implements AllAppsStore.OnUpdateListener {

    protected final T mActivityContext;
    protected final AllAppsStore<T> mAllAppsStore;
    private final RecyclerView mRecyclerView;
    private final AppsAdapter mAdapter = new AppsAdapter();
    private ArrayList<BaseAllAppsAdapter.AdapterItem> mSearchResults;

    public ActivityAllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityContext = ActivityContext.lookupContext(context);
        mAllAppsStore = new AllAppsStore<>(mActivityContext);
        mAllAppsStore.addUpdateListener(this);
        setBackgroundColor(Color.argb(0xE6, 0x10, 0x10, 0x10));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,
                LauncherAppState.getIDP(context).numAllAppsColumns));
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AllAppsStore<T> getAppsStore() {
        return mAllAppsStore;
    }

    public RecyclerView getActiveRecyclerView() {
        return mRecyclerView;
    }

    /** The apps in the order the drawer lists them: by label, then by user. */
    public List<AppInfo> getApps() {
        return mAdapter.mApps;
    }

    @Override
    public void onAppsUpdated() {
        if (mSearchResults != null) {
            return;
        }
        Collator collator = Collator.getInstance();
        AppInfo[] apps = mAllAppsStore.getApps().clone();
        Arrays.sort(apps, Comparator.<AppInfo, String>comparing(
                        a -> a.title == null ? "" : a.title.toString(), collator)
                .thenComparing(a -> a.user.hashCode()));
        mAdapter.mApps = new ArrayList<>(Arrays.asList(apps));
        mAdapter.notifyDataSetChanged();
    }

    /** Shows these search results in place of the apps; null shows all apps again. */
    public void setSearchResults(ArrayList<BaseAllAppsAdapter.AdapterItem> results) {
        mSearchResults = results;
        if (results == null) {
            onAppsUpdated();
            return;
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (BaseAllAppsAdapter.AdapterItem item : results) {
            if (item.itemInfo instanceof AppInfo) apps.add((AppInfo) item.itemInfo);
        }
        mAdapter.mApps = apps;
        mAdapter.notifyDataSetChanged();
    }

    /** The search was emptied: the list goes back to its top. */
    public void onClearSearchResult() {
        mRecyclerView.scrollToPosition(0);
    }

    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AppInfo> mApps = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BubbleTextView icon = new BubbleTextView(parent.getContext());
            icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mActivityContext.getDeviceProfile().allAppsCellHeightPx));
            return new RecyclerView.ViewHolder(icon) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BubbleTextView) holder.itemView).applyFromApplicationInfo(mApps.get(position));
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }
    }
}
