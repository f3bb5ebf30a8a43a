// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.ActivityAllAppsContainerView: the app drawer; a header over the personal (and work) app lists and the search results list, each list an AdapterHolder.
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.R;
import com.android.launcher3.allapps.search.DefaultSearchAdapterProvider;
import com.android.launcher3.allapps.search.SearchAdapterProvider;
import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.ItemInfoMatcher;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class ActivityAllAppsContainerView<T extends Context & ActivityContext> extends FrameLayout
        implements AllAppsStore.OnUpdateListener, Insettable,
        DeviceProfile.OnDeviceProfileChangeListener {

    protected final T mActivityContext;
    protected final AllAppsStore<T> mAllAppsStore;
    protected final List<AdapterHolder> mAH = new ArrayList<>(Arrays.asList(null, null, null));
    protected final Predicate<ItemInfo> mPersonalMatcher = ItemInfoMatcher.ofUser(Process.myUserHandle());
    protected final WorkProfileManager mWorkManager;
    protected final PrivateProfileManager mPrivateProfileManager;
    protected final SearchAdapterProvider mMainAdapterProvider;
    protected final Rect mInsets = new Rect();
    protected boolean mUsingTabs;
    /** This launcher's addition: the alphabetical drawer (true) or the category drawer (false). */
    protected boolean mIsDefaultDrawer = true;
    protected FloatingHeaderView mHeader;
    protected View mSearchContainer;
    protected int mScrimColor = Color.argb(0xE6, 0x10, 0x10, 0x10);
    protected int mHeaderProtectionColor;
    protected int mPanelPaddingV;
    private final AllAppsRecyclerView[] mRecyclerViews = new AllAppsRecyclerView[3];
    private int mCurrentPage;

    public ActivityAllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityContext = ActivityContext.lookupContext(context);
        mAllAppsStore = new AllAppsStore<>(mActivityContext);
        mAllAppsStore.addUpdateListener(this);
        UserManager userManager = context.getSystemService(UserManager.class);
        UserCache userCache = UserCache.INSTANCE.get(context);
        mWorkManager = new WorkProfileManager(userManager, userCache);
        mPrivateProfileManager = new PrivateProfileManager(userManager,
                StatsLogManager.newInstance(context), userCache);
        mMainAdapterProvider = new DefaultSearchAdapterProvider(mActivityContext);
        for (UserHandle user : userCache.getUserProfiles()) {
            if (userManager.isManagedProfile(user.getIdentifier())) mUsingTabs = true;
        }
        setBackgroundColor(mScrimColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerViews[AdapterHolder.SEARCH] = addRecyclerView(0);
        mHeader = findViewById(R.id.all_apps_header);
        if (mHeader == null) {
            mHeader = new FloatingHeaderView(getContext());
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mSearchContainer = findViewById(R.id.search_container_all_apps);
        if (mSearchContainer == null) {
            mSearchContainer = new FrameLayout(getContext());
            mSearchContainer.setId(R.id.search_container_all_apps);
            addView(mSearchContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.tab_personal).setOnClickListener(v -> onActivePageChanged(AdapterHolder.MAIN));
        findViewById(R.id.tab_work).setOnClickListener(v -> onActivePageChanged(AdapterHolder.WORK));
        createMainAndWorkHolder();
        mAH.set(AdapterHolder.SEARCH, new AdapterHolder(AdapterHolder.SEARCH,
                new AlphabeticalAppsList<>(mActivityContext, null, null, null)));
        rebindAdapters(true);
    }

    /** A new drawer list at this index among the children; its scroll moves the header. */
    private AllAppsRecyclerView addRecyclerView(int index) {
        AllAppsRecyclerView rv = (AllAppsRecyclerView) getLayoutInflater().inflate(
                R.layout.all_apps_rv_layout, this, false);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateHeaderScroll(rv.computeVerticalScrollOffset());
            }
        });
        addView(rv, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return rv;
    }

    /** Fresh personal and work lists in place of the old ones, which let go of their adapters. */
    private void replaceAppsRVContainer() {
        for (int type : new int[] {AdapterHolder.MAIN, AdapterHolder.WORK}) {
            AllAppsRecyclerView old = mRecyclerViews[type];
            int index = old == null ? 0 : indexOfChild(old);
            if (old != null) {
                old.setLayoutManager(null);
                old.setAdapter(null);
                removeView(old);
            }
            mRecyclerViews[type] = addRecyclerView(index);
        }
    }

    /** (Re)creates the personal and work lists and their adapters. */
    protected void createMainAndWorkHolder() {
        for (int type : new int[] {AdapterHolder.MAIN, AdapterHolder.WORK}) {
            AdapterHolder old = mAH.get(type);
            if (old != null) mAllAppsStore.removeUpdateListener(old.mAppsList);
        }
        mAH.set(AdapterHolder.MAIN, new AdapterHolder(AdapterHolder.MAIN, getMainAppList()));
        mAH.set(AdapterHolder.WORK, new AdapterHolder(AdapterHolder.WORK, getWorkAppList()));
    }

    /** This launcher's addition: the personal list (subclasses pick their order). */
    protected AlphabeticalAppsList<T> getMainAppList() {
        return new AlphabeticalAppsList<>(mActivityContext, mAllAppsStore, null, mPrivateProfileManager);
    }

    /** This launcher's addition: the work list. */
    protected AlphabeticalAppsList<T> getWorkAppList() {
        return new AlphabeticalAppsList<>(mActivityContext, mAllAppsStore, mWorkManager, null);
    }

    protected BaseAllAppsAdapter<T> createAdapter(int type, AlphabeticalAppsList<T> appsList) {
        return new AllAppsGridAdapter<>(mActivityContext, getLayoutInflater(), appsList,
                mMainAdapterProvider);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    /** Joins each list to its recycler view (the work one only with tabs; forced: fresh ones) and shows the right ones, their tab selected. */
    protected void rebindAdapters(boolean force) {
        if (mHeader == null) return;
        if (force) replaceAppsRVContainer();
        mAH.get(AdapterHolder.MAIN).setup(mRecyclerViews[AdapterHolder.MAIN],
                mUsingTabs ? mPersonalMatcher : null);
        if (mUsingTabs) {
            mAH.get(AdapterHolder.WORK).setup(mRecyclerViews[AdapterHolder.WORK],
                    mWorkManager.getItemInfoMatcher());
        }
        mAH.get(AdapterHolder.SEARCH).setup(mRecyclerViews[AdapterHolder.SEARCH], null);
        setupHeader(force);
        applyAdapterSideAndBottomPaddings(mActivityContext.getDeviceProfile());
        onActivePageChanged(mCurrentPage);
    }

    /** Sets the header's rows up again (forced: see FloatingHeaderRow); the lists' top padding follows its height. */
    public void setupHeader(boolean forced) {
        mHeader.setup(!mUsingTabs, forced);
        applyRvPadding(getHeaderPadding());
    }

    /** This launcher's addition: the app lists' top padding. */
    public void applyRvPadding(int top) {
        for (AdapterHolder holder : mAH) {
            if (holder == null || holder.isSearch()) continue;
            holder.mPadding.top = top;
            holder.applyPadding();
        }
    }

    /** This launcher's addition: the active list's scroll bar is drawn again for its padding. */
    public void updateFastScroller() {
        if (getActiveRecyclerView().getScrollbar() != null) getActiveRecyclerView().getScrollbar().invalidate();
    }

    /** The personal (0) or work (1) tab was tapped (or the lists bound): its list shows, its tab selected. */
    protected void onActivePageChanged(int page) {
        mCurrentPage = page;
        findViewById(R.id.tab_personal).setSelected(page == AdapterHolder.MAIN);
        findViewById(R.id.tab_work).setSelected(page == AdapterHolder.WORK);
        updateSearchResultsVisibility();
    }

    /** The search results list shows while searching, the app list(s) otherwise. */
    protected void updateSearchResultsVisibility() {
        boolean searching = isSearching();
        mRecyclerViews[AdapterHolder.SEARCH].setVisibility(searching ? VISIBLE : GONE);
        mRecyclerViews[AdapterHolder.MAIN].setVisibility(
                !searching && (!mUsingTabs || mCurrentPage == 0) ? VISIBLE : GONE);
        mRecyclerViews[AdapterHolder.WORK].setVisibility(
                !searching && mUsingTabs && mCurrentPage == 1 ? VISIBLE : GONE);
    }

    protected void applyAdapterSideAndBottomPaddings(DeviceProfile dp) {
        for (AdapterHolder holder : mAH) {
            if (holder == null) continue;
            holder.mPadding.left = dp.allAppsLeftRightPadding;
            holder.mPadding.right = dp.allAppsLeftRightPadding;
            holder.mPadding.bottom = mInsets.bottom;
            holder.applyPadding();
        }
    }

    /** The top padding of the lists: the header's rows, its tabs and its own padding (known before it is laid out). */
    protected int getHeaderPadding() {
        if (mHeader == null) return 0;
        View tabs = mHeader.getTabs();
        if (tabs != null && tabs.getVisibility() != GONE) tabs.measure(0, 0);
        return mHeader.getMaxTranslation() + mHeader.getPaddingTop() + mHeader.getPaddingBottom()
                + (tabs != null && tabs.getVisibility() != GONE ? tabs.getMeasuredHeight() : 0);
    }

    public AllAppsStore<T> getAppsStore() {
        return mAllAppsStore;
    }

    public WorkProfileManager getWorkManager() {
        return mWorkManager;
    }

    public FloatingHeaderView getFloatingHeaderView() {
        return mHeader;
    }

    /** The personal (0) or work (1) tab shown. */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    public AllAppsRecyclerView getSearchRecyclerView() {
        return mRecyclerViews[AdapterHolder.SEARCH];
    }

    public AllAppsRecyclerView getActiveRecyclerView() {
        if (isSearching()) return mRecyclerViews[AdapterHolder.SEARCH];
        return mRecyclerViews[mUsingTabs && mCurrentPage == 1 ? AdapterHolder.WORK : AdapterHolder.MAIN];
    }

    /** The apps in the order the drawer shows them (the results while searching). */
    public List<AppInfo> getApps() {
        AdapterHolder holder = mAH.get(isSearching() ? AdapterHolder.SEARCH
                : mUsingTabs && mCurrentPage == 1 ? AdapterHolder.WORK : AdapterHolder.MAIN);
        List<AppInfo> apps = new ArrayList<>();
        if (holder == null) return apps;
        for (BaseAllAppsAdapter.AdapterItem item : holder.mAppsList.getAdapterItems()) {
            if (item.itemInfo instanceof AppInfo) apps.add((AppInfo) item.itemInfo);
        }
        return apps;
    }

    public boolean isSearching() {
        AdapterHolder search = mAH.get(AdapterHolder.SEARCH);
        return search != null && search.mAppsList.hasSearchResults();
    }

    /** This launcher's addition: whether the alphabetical drawer (not the category one) shows. */
    public boolean isDefaultDrawer() {
        return mIsDefaultDrawer;
    }

    /** Shows these search results in place of the apps; null shows all apps again. */
    public void setSearchResults(ArrayList<BaseAllAppsAdapter.AdapterItem> results) {
        AdapterHolder search = mAH.get(AdapterHolder.SEARCH);
        if (search == null) return;
        search.mAppsList.setSearchResults(results);
        updateSearchResultsVisibility();
    }

    /** Leaves a search: the apps show again in place of its results. */
    public void resetSearch() {
        setSearchResults(null);
    }

    /** The search was emptied: the list goes back to its top. */
    public void onClearSearchResult() {
        getActiveRecyclerView().scrollToPosition(0);
    }

    /** Whether a vertical swipe should move the drawer itself (its list is at the top). */
    public boolean shouldContainerScroll(MotionEvent ev) {
        return !getActiveRecyclerView().canScrollVertically(-1);
    }

    /** This launcher's addition: hides the item (the long-press "hide" shortcut). */
    public void updateAppHideType(ItemInfo itemInfo) {
    }

    /** This launcher's addition: pins or unpins the item of this view. */
    public void updateAppPinType(View targetView) {
    }

    protected void updateScrollBarVisibility(int visibility) {
        for (AllAppsRecyclerView rv : mRecyclerViews) {
            if (rv != null) rv.setVerticalScrollBarEnabled(visibility == VISIBLE);
        }
    }

    /** The list scrolled to this offset: the header protection follows. */
    protected void updateHeaderScroll(int scrolledOffset) {
        mHeader.applyVerticalMove(scrolledOffset);
        invalidateHeader();
    }

    protected int getMixedColorOnHeader() {
        return mHeaderProtectionColor;
    }

    protected void invalidateHeader() {
        invalidate();
    }

    protected boolean isNavBarScrimAvailable() {
        return true;
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        applyAdapterSideAndBottomPaddings(mActivityContext.getDeviceProfile());
    }

    @Override
    public void onDeviceProfileChanged(DeviceProfile dp) {
        applyAdapterSideAndBottomPaddings(dp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mActivityContext instanceof BaseActivity) {
            ((BaseActivity) mActivityContext).addOnDeviceProfileChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mActivityContext instanceof BaseActivity) {
            ((BaseActivity) mActivityContext).removeOnDeviceProfileChangeListener(this);
        }
    }

    /** The apps changed: the personal/work tabs show while there are work apps, the one list otherwise. */
    @Override
    public void onAppsUpdated() {
        boolean hasWorkApps = false;
        for (AppInfo app : mAllAppsStore.getApps()) {
            hasWorkApps |= mWorkManager.getItemInfoMatcher().test(app);
        }
        if (hasWorkApps == mUsingTabs) return;
        mUsingTabs = hasWorkApps;
        mCurrentPage = AdapterHolder.MAIN;
        rebindAdapters(false);
    }

    /** One list of the drawer: its apps, adapter, layout manager and recycler view. */
    public class AdapterHolder {
        public static final int MAIN = 0;
        public static final int WORK = 1;
        public static final int SEARCH = 2;

        private final int mType;
        public final BaseAllAppsAdapter<T> mAdapter;
        final RecyclerView.LayoutManager mLayoutManager;
        public final AlphabeticalAppsList<T> mAppsList;
        public final Rect mPadding = new Rect();
        public AllAppsRecyclerView mRecyclerView;

        AdapterHolder(int type, AlphabeticalAppsList<T> appsList) {
            mType = type;
            mAppsList = appsList;
            mAdapter = createAdapter(type, appsList);
            appsList.setAdapter(mAdapter);
            mLayoutManager = mAdapter.getLayoutManager();
        }

        void setup(AllAppsRecyclerView recyclerView, Predicate<ItemInfo> matcher) {
            if (mRecyclerView != null && mRecyclerView != recyclerView) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.setLayoutManager(null);
            }
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
            mRecyclerView = recyclerView;
            recyclerView.setApps(mAppsList);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
            applyPadding();
            if (mType != SEARCH) mAppsList.updateItemFilter(matcher);
        }

        public void applyPadding() {
            if (mRecyclerView != null) {
                mRecyclerView.setPadding(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom);
            }
        }

        public boolean isSearch() {
            return mType == SEARCH;
        }

        /** This launcher's addition: filters this list's apps anew. */
        public void updateItemFilter(Predicate<ItemInfo> matcher) {
            mAppsList.updateItemFilter(matcher);
        }
    }
}
