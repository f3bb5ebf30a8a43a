// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AlphabeticalAppsList: the drawer's apps, filtered and sorted by label, and the row items an adapter shows for them.
package com.android.launcher3.allapps;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class AlphabeticalAppsList<T extends Context & ActivityContext>
        implements AllAppsStore.OnUpdateListener {

    /** A fast-scroller section: its name and the position of its first row. */
    public static class FastScrollSectionInfo {
        public final String sectionName;
        public final int position;

        public FastScrollSectionInfo(String sectionName, int position) {
            this.sectionName = sectionName;
            this.position = position;
        }
    }

    protected final WorkProfileManager mWorkProviderManager;
    protected final PrivateProfileManager mPrivateProviderManager;
    protected final T mActivityContext;
    protected final AllAppsStore<T> mAllAppsStore;
    protected final ArrayList<AppInfo> mApps = new ArrayList<>();
    protected final ArrayList<AdapterItem> mAdapterItems = new ArrayList<>();
    protected final ArrayList<FastScrollSectionInfo> mFastScrollerSections = new ArrayList<>();
    protected final AppInfoComparator mAppNameComparator;
    protected Predicate<ItemInfo> mItemFilter;
    protected BaseAllAppsAdapter<T> mAdapter;
    protected int mAccessibilityResultsCount;
    /** This launcher's addition: how many pinned apps lead the list. */
    protected int mPinAppCount;
    protected final ArrayList<AdapterItem> mSearchResults = new ArrayList<>();
    /** Search results show in place of the apps (even none). */
    private boolean mSearchActive;
    /** Icons per row, as the drawer's grid sets it, and the rows the adapter shows. */
    protected int mNumAppsPerRowAllApps;
    protected int mNumAppRowsInAdapter;
    /** The private profile's apps, listed in their own section. */
    protected final ArrayList<AppInfo> mPrivateApps = new ArrayList<>();

    public AlphabeticalAppsList(Context context, AllAppsStore<T> appsStore,
            WorkProfileManager workProfileManager, PrivateProfileManager privateProfileManager) {
        mAllAppsStore = appsStore;
        mActivityContext = ActivityContext.lookupContext(context);
        mAppNameComparator = new AppInfoComparator(context);
        mWorkProviderManager = workProfileManager;
        mPrivateProviderManager = privateProfileManager;
        if (mAllAppsStore != null) {
            mAllAppsStore.addUpdateListener(this);
        }
    }

    /** Filters the apps and rebuilds the list. */
    public void updateItemFilter(Predicate<ItemInfo> itemFilter) {
        mItemFilter = itemFilter;
        onAppsUpdated();
    }

    public void setNumAppsPerRowAllApps(int numAppsPerRow) {
        mNumAppsPerRowAllApps = numAppsPerRow;
    }

    public int getNumAppRows() {
        return mNumAppRowsInAdapter;
    }

    public void setAdapter(BaseAllAppsAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public List<FastScrollSectionInfo> getFastScrollerSections() {
        return mFastScrollerSections;
    }

    public List<AdapterItem> getAdapterItems() {
        return mAdapterItems;
    }

    /** The apps in list order (search results while a search shows). */
    public List<AppInfo> getApps() {
        return mApps;
    }

    public int getNumFilteredApps() {
        return mAccessibilityResultsCount;
    }

    public boolean hasSearchResults() {
        return mSearchActive;
    }

    /** Shows these results in place of the apps; null goes back to the apps. Whether anything changed. */
    public boolean setSearchResults(ArrayList<AdapterItem> results) {
        if (results == null && !mSearchActive) {
            return false;
        }
        mSearchActive = results != null;
        mSearchResults.clear();
        if (results != null) mSearchResults.addAll(results);
        updateAdapterItems();
        return true;
    }

    /** This launcher's addition: icons per row of this list. */
    public int getAppCountPerRow() {
        return mActivityContext.getDeviceProfile().inv.numAllAppsColumns;
    }

    /** This launcher's addition: whether apps of this list can be pinned to its top. */
    public boolean supportPin() {
        return false;
    }

    @Override
    public void onAppsUpdated() {
        if (mAllAppsStore == null) {
            return;
        }
        mApps.clear();
        AppInfo[] apps = mAllAppsStore.getApps().clone();
        Arrays.sort(apps, mAppNameComparator);
        for (AppInfo info : apps) {
            if (mItemFilter == null || mItemFilter.test(info)) {
                mApps.add(info);
            }
        }
        updateAdapterItems();
    }

    /** Rebuilds the row items from the apps (or the search results) and tells the adapter what changed. */
    public void updateAdapterItems() {
        List<AdapterItem> oldItems = new ArrayList<>(mAdapterItems);
        mFastScrollerSections.clear();
        mAdapterItems.clear();
        mAccessibilityResultsCount = 0;
        if (mSearchActive) {
            mAdapterItems.addAll(mSearchResults);
        } else {
            int position = 0;
            boolean showApps = true;
            if (mWorkProviderManager != null) {
                position += mWorkProviderManager.addWorkItems(mAdapterItems);
                showApps = mWorkProviderManager.shouldShowWorkApps();
            }
            if (showApps) {
                String lastSectionName = null;
                for (AppInfo info : mApps) {
                    mAdapterItems.add(AdapterItem.asApp(info));
                    String sectionName = info.sectionName;
                    if (!sectionName.equals(lastSectionName)) {
                        lastSectionName = sectionName;
                        mFastScrollerSections.add(new FastScrollSectionInfo(sectionName, position));
                    }
                    position++;
                }
            }
        }
        for (AdapterItem item : mAdapterItems) {
            if (item.isCountedForAccessibility()) mAccessibilityResultsCount++;
        }
        if (mAdapter != null) {
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return mAdapterItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPos, int newPos) {
                    return oldItems.get(oldPos).isSameAs(mAdapterItems.get(newPos));
                }

                @Override
                public boolean areContentsTheSame(int oldPos, int newPos) {
                    return oldItems.get(oldPos).isContentSame(mAdapterItems.get(newPos));
                }
            }, false).dispatchUpdatesTo(mAdapter);
        }
    }
}
