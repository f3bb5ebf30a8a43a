// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsFullSheet (as this launcher's fork shapes it): the full-screen widget picker sheet with its search bar and its lists of all widgets, filled from the widgets the model binds; tapping or dragging a widget adds it to the home screen.
package com.android.launcher3.widget.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.window.BackEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.FastScrollRecyclerView;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.PagedView;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.R;
import com.android.launcher3.model.UserManagerState;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.popup.PopupDataProvider;
import com.android.launcher3.widget.BaseWidgetSheet;
import com.android.launcher3.views.StickyHeaderLayout;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;
import com.android.launcher3.widget.picker.search.SearchModeListener;
import com.android.launcher3.widget.picker.search.WidgetsSearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

public class WidgetsFullSheet extends BaseWidgetSheet implements Insettable,
        PopupDataProvider.PopupDataChangeListener, SearchModeListener,
        WidgetsSearchBar.WidgetsSearchDataProvider {

    private static final long DEFAULT_OPEN_DURATION = 267;

    /** The lists of the sheet: the personal one, the work one (with a work profile) and search results. */
    protected final List<AdapterHolder> mAdapters = new ArrayList<>();
    protected final boolean mHasWorkProfile;
    protected final UserCache mUserCache;
    protected final UserManagerState mUserManagerState = new UserManagerState();
    /** The search bar and the lists under it. */
    protected StickyHeaderLayout mSearchScrollView;
    /** The part of the sheet that keeps its place over the scrolled list (the search bar). */
    protected StickyHeaderLayout mStickyHeaderLayout;
    /** The personal/work tabs; null without a work profile. */
    protected View mTabBar;
    /** The personal/work pager; null without a work profile. */
    protected PagedView<?> mViewPager;
    protected TextView mNoWidgetsView;
    protected WidgetsSearchBar mSearchBar;
    protected boolean mIsInSearchMode;
    /** The sheet shows one package's details only (no lists are bound). */
    protected boolean mIsDetailOnlyMode;
    /** The widgets came while the open animation ran and were bound at its end. */
    protected boolean isBoundOnAnimEnd;
    protected int mBottomPadding;
    protected int mSearchBottomMargin;
    protected final Rect mInsets = new Rect();
    private boolean mNavBarScrimDisabled;

    public WidgetsFullSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUserCache = UserCache.getInstance(context);
        mUserManagerState.init(context.getSystemService(android.os.UserManager.class));
        mHasWorkProfile = mUserCache.getUserProfiles().stream()
                .anyMatch(u -> mUserCache.getUserInfo(u).isWork());
        mSearchBottomMargin = getResources().getDimensionPixelSize(
                R.dimen.widgets_full_sheet_search_bar_bottom_margin);
    }

    /** Opens the picker over the launcher (closing what floats over it). */
    public static WidgetsFullSheet show(BaseActivity activity, boolean animate) {
        WidgetsFullSheet sheet = (WidgetsFullSheet) activity.getLayoutInflater().inflate(
                R.layout.widgets_full_sheet, activity.getDragLayer(), false);
        sheet.attachToContainer();
        sheet.mIsOpen = true;
        sheet.open(animate);
        return sheet;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.container);
        mSearchScrollView = findViewById(R.id.search_and_recommendations_container);
        mStickyHeaderLayout = mSearchScrollView;
        mNoWidgetsView = findViewById(R.id.no_widgets_text);
        mAdapters.add(new AdapterHolder(AdapterHolder.PRIMARY));
        mAdapters.add(new AdapterHolder(AdapterHolder.SEARCH));
        setupViews();
    }

    /** Finds the sheet's views and binds its lists and search bar. */
    protected void setupViews() {
        AdapterHolder primary = mAdapters.get(AdapterHolder.PRIMARY);
        primary.setup(findViewById(R.id.primary_widgets_list_view));
        mAdapters.get(1).setup(findViewById(R.id.search_widgets_list_view));
        initAospRecycleView(primary.mWidgetsRecyclerView, 0, this::getHeaderHeight);
        View searchBar = findViewById(R.id.widgets_search_bar);
        mSearchBar = (WidgetsSearchBar) searchBar;
        if (searchBar instanceof com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar) {
            ((com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar) searchBar)
                    .initialize(this, this);
        }
    }

    private int getHeaderHeight() {
        return mStickyHeaderLayout == null ? 0 : mStickyHeaderLayout.getHeaderHeight();
    }

    /** Slides the sheet in; the widgets bound so far are shown when it opens. */
    protected void open(boolean animate) {
        mActivityContext.getPopupDataProvider().setChangeListener(this);
        setNtRecycleViewOutlineProvider(0);
        if (!mIsDetailOnlyMode) onWidgetsBound();
        if (animate) {
            setTranslationShift(TRANSLATION_SHIFT_CLOSED);
            setUpOpenAnimation(DEFAULT_OPEN_DURATION);
            ValueAnimator player = mOpenCloseAnimation.animationPlayer;
            setFirstEduViewAnimation(player);
            mOpenCloseAnimation.start();
        } else {
            setTranslationShift(TRANSLATION_SHIFT_OPENED);
            setFirstEduViewAnimation(null);
        }
        announceAccessibilityChanges();
    }

    /** The open animation that ends the sheet's opening (null when it opened at once). */
    protected void setFirstEduViewAnimation(ValueAnimator animator) {
    }

    @Override
    protected void handleClose(boolean animate) {
        handleClose(animate, getDefaultDuration());
    }

    @Override
    protected void onCloseComplete() {
        super.onCloseComplete();
        mActivityContext.getPopupDataProvider().setChangeListener(null);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_WIDGETS_FULL_SHEET) != 0;
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        mBottomPadding = Math.max(insets.bottom, getResources().getDimensionPixelSize(
                R.dimen.widgets_full_sheet_min_bottom_padding));
        for (AdapterHolder holder : mAdapters) {
            RecyclerView rv = holder.mWidgetsRecyclerView;
            if (rv != null) rv.setPadding(rv.getPaddingLeft(), rv.getPaddingTop(),
                    rv.getPaddingRight(), mBottomPadding);
        }
        setPadding(insets.left, insets.top, insets.right, 0);
        requestLayout();
    }

    /** Sets the start and end margins of the view in the sheet's content. */
    protected void setContentViewChildHorizontalMargin(View view, int horizontalMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMarginStart(horizontalMargin);
        lp.setMarginEnd(horizontalMargin);
        view.setLayoutParams(lp);
    }

    /** The navigation bar scrim is not drawn under the sheet. */
    protected void disableNavBarScrim(boolean disable) {
        mNavBarScrimDisabled = disable;
    }

    /** How far the sheet's bottom is moved down beyond its content while it opens. */
    protected int getBottomOffsetPx() {
        return Math.max(mInsets.bottom, 0);
    }

    /** Whether a touch may drag the sheet: not while the list under it can scroll up. */
    protected boolean shouldScroll(MotionEvent ev) {
        RecyclerView rv = getAospMainRecyclerView();
        return rv == null || !getPopupContainer().isEventOverView(rv, ev)
                || !rv.canScrollVertically(-1);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !shouldScroll(ev);
        }
        return super.onControllerInterceptTouchEvent(ev);
    }

    /** Back to the start: no search, lists at their top. */
    protected void reset() {
        if (mIsInSearchMode) exitSearchMode();
        for (AdapterHolder holder : mAdapters) {
            if (holder.mWidgetsRecyclerView != null) holder.mWidgetsRecyclerView.scrollToPosition(0);
        }
    }

    /** A predictive back gesture moved on; the sheet follows it down a little. */
    public void onBackProgressed(BackEvent backEvent) {
        setTranslationShift(TRANSLATION_SHIFT_OPENED + backEvent.getProgress() * 0.1f);
    }

    // Widgets

    @Override
    public void onWidgetsBound() {
        if (mIsDetailOnlyMode) return;
        List<WidgetsListBaseEntry> allWidgets =
                mActivityContext.getPopupDataProvider().getAllWidgets();
        updateNtWidgetsGroupInfo(allWidgets);
        AdapterHolder primary = mAdapters.get(AdapterHolder.PRIMARY);
        List<WidgetsListBaseEntry> appWidgets = new ArrayList<>();
        for (WidgetsListBaseEntry entry : allWidgets) {
            if (!WidgetsListAdapter.isCardEntry(entry)) appWidgets.add(entry);
        }
        primary.mWidgetsListAdapter.setWidgets(appWidgets, new ArrayList<>());
        if (!primary.mWidgetsListAdapter.hasVisibleEntries()) setContentEmptyView(primary);
        updateRecyclerViewVisibility(primary);
    }

    /** The provider's widgets changed (an app's widgets or the cards). */
    protected void onProviderDataChange() {
        onWidgetsBound();
    }

    /** All the widgets the model bound, for this launcher's own pages of the sheet. */
    protected void updateNtWidgetsGroupInfo(List<WidgetsListBaseEntry> allWidgets) {
    }

    /** Shows the list, or the "no widgets" text when it has nothing. */
    protected void updateRecyclerViewVisibility(AdapterHolder adapterHolder) {
        boolean hasEntries = adapterHolder.mWidgetsListAdapter.hasVisibleEntries();
        if (adapterHolder.mWidgetsRecyclerView != null) {
            adapterHolder.mWidgetsRecyclerView.setVisibility(hasEntries ? VISIBLE : GONE);
        }
        if (mNoWidgetsView != null) mNoWidgetsView.setVisibility(hasEntries ? GONE : VISIBLE);
    }

    /** Fills the list with what it shows when there are no widgets. */
    protected void setContentEmptyView(AdapterHolder currentAdapterHolder) {
    }

    /** The list of app widgets (the personal one). */
    protected RecyclerView getAospMainRecyclerView() {
        return mAdapters.get(AdapterHolder.PRIMARY).mWidgetsRecyclerView;
    }

    /** This launcher's first list of the sheet; the app widgets list here. */
    public RecyclerView getNtPrimaryRecycleView() {
        return getAospMainRecyclerView();
    }

    /** Sets up the app widgets list's outline (the sheet's margins and the header over it). */
    protected void initAospRecycleView(FastScrollRecyclerView recyclerView,
            int listHorizontalMargin, IntSupplier emptySpaceHeightProvider) {
    }

    /** Rounds the lists' outline below this top. */
    protected void setNtRecycleViewOutlineProvider(int outlineTop) {
    }

    /** The scroll bar follows this list; the header view (tabs) stays over it. */
    protected void attachScrollbarToRecyclerView(RecyclerView recyclerView, View header) {
        if (recyclerView != null) recyclerView.setVerticalScrollBarEnabled(true);
    }

    /** The personal (0) or work (1) tab became the shown one. */
    protected void onActivePageChanged(int currentActivePage) {
    }

    /** The drag source number of a drag started from this page of the sheet. */
    protected int getSource(int page) {
        return page;
    }

    /** Adds the widget or card to the first free cells of the home screen and closes the sheet. */
    protected void addWidget(PendingAddItemInfo info) {
        close(true);
        mActivityContext.getAccessibilityDelegate().addToWorkspace(info, false, null);
    }

    // Search

    @Override
    public List<WidgetsListBaseEntry> getWidgets() {
        return mActivityContext.getPopupDataProvider().getAllWidgets();
    }

    @Override
    public void enterSearchMode(boolean shouldLog) {
        if (mIsInSearchMode) return;
        setViewVisibilityBasedOnSearch(true);
    }

    @Override
    public void exitSearchMode() {
        if (!mIsInSearchMode) return;
        if (mSearchBar instanceof com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar) {
            ((com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar) mSearchBar).reset();
        }
        setViewVisibilityBasedOnSearch(false);
    }

    @Override
    public void onSearchResults(List<WidgetsListBaseEntry> entries) {
        AdapterHolder search = mAdapters.get(1);
        search.mWidgetsListAdapter.setWidgets(entries, new ArrayList<>());
        updateRecyclerViewVisibility(search);
    }

    /** Shows the search results list instead of the lists (or back). */
    protected void setViewVisibilityBasedOnSearch(boolean isInSearchMode) {
        mIsInSearchMode = isInSearchMode;
        AdapterHolder search = mAdapters.get(1);
        if (search.mWidgetsRecyclerView != null) {
            search.mWidgetsRecyclerView.setVisibility(isInSearchMode ? VISIBLE : GONE);
        }
        RecyclerView main = getAospMainRecyclerView();
        if (main != null && !isInSearchMode) {
            updateRecyclerViewVisibility(mAdapters.get(AdapterHolder.PRIMARY));
        } else if (main != null) {
            main.setVisibility(GONE);
        }
    }

    /** One list of the sheet: its adapter and its RecyclerView. */
    public class AdapterHolder {
        public static final int PRIMARY = 0;
        public static final int WORK = 1;
        public static final int SEARCH = 2;

        public final int mAdapterType;
        public final WidgetsListAdapter mWidgetsListAdapter;
        public FastScrollRecyclerView mWidgetsRecyclerView;

        AdapterHolder(int adapterType) {
            mAdapterType = adapterType;
            mWidgetsListAdapter = new WidgetsListAdapter(getContext(),
                    LayoutInflater.from(getContext()), WidgetsFullSheet.this::getHeaderHeight);
        }

        void setup(FastScrollRecyclerView recyclerView) {
            mWidgetsRecyclerView = recyclerView;
            if (recyclerView == null) return;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(mWidgetsListAdapter);
            recyclerView.setItemAnimator(null);
        }
    }
}
