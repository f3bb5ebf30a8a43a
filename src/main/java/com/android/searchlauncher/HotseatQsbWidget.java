/*
 * Puts a search bar over the hotseat and moves it toward the top of the screen, then feeds what
 * the user types into an app search whose results go to the all-apps container. Keys pressed while
 * the search field is unfocused are collected in mSearchQueryBuilder, and the first character that
 * lands there moves focus to the search field. onFinishInflate must run before initializeSearch,
 * because initializeSearch hands the controller the edit text that onFinishInflate finds.
 * initializeSearch stores mAppsView, which the result callbacks use without a null check. The
 * app-store listener is added on attach only if initializeSearch has already run.
 */
package com.android.searchlauncher;

import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.events.DrawerTracker;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Insettable;
import com.android.launcher3.R;
import com.android.launcher3.allapps.ActivityAllAppsContainerView;
import com.android.launcher3.allapps.AllAppsStore;
import com.android.launcher3.allapps.BaseAllAppsAdapter;
import com.android.launcher3.allapps.SearchUiManager;
import com.android.launcher3.allapps.search.AllAppsSearchBarController;
import com.android.launcher3.allapps.search.DefaultAppSearchAlgorithm;
import com.android.launcher3.graphics.TintedDrawableSpan;
import com.android.launcher3.qsb.QsbContainerView;
import com.android.launcher3.search.SearchCallback;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;

/**
 * Widget shown at the top of the screen for searching apps from the launcher
 */
public class HotseatQsbWidget extends QsbContainerView implements Insettable, SearchUiManager,
        SearchCallback<BaseAllAppsAdapter.AdapterItem>, AllAppsStore.OnUpdateListener {

    private final ActivityContext mActivity;
    private final AllAppsSearchBarController mSearchBarController;
    private ExtendedEditText mFallbackSearchView;
    private ActivityAllAppsContainerView<?> mAppsView;
    /**
     * Holds keys typed while the search field has no focus. The cursor is put at 0 after
     * construction and after each clear, so TextKeyListener has a selection to insert at.
     */
    private final SpannableStringBuilder mSearchQueryBuilder;
    /**
     * Half the hotseat search widget height, in pixels. It is both the downward offset applied
     * after layout and the lowest allowed top margin.
     */
    private final int mFixedTranslationY;
    /**
     * Subtracted from the top inset when the top margin is computed here and in setInsets.
     */
    private final int mMarginTopAdjusting;

    public HotseatQsbWidget(Context context) {
        this(context, null);
    }

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotseatQsbWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = ActivityContext.lookupContext(context);
        mFixedTranslationY = getResources().getDimensionPixelSize(
                R.dimen.search_widget_hotseat_height) / 2;
        mMarginTopAdjusting = getResources().getDimensionPixelSize(
                R.dimen.search_widget_top_shift);
        mSearchBarController = new AllAppsSearchBarController();
        mSearchQueryBuilder = new SpannableStringBuilder();
        Selection.setSelection(mSearchQueryBuilder, 0);
    }

    /**
     * Returns 0 in vertical-bar layout, where setInsets hides the widget. Example with bar 300,
     * cell 150, height 100, fixed offset 40, top shift 10 and insets top 60 / bottom 20:
     * hotseatAdjust = 50, translationYFix = max(-40, 50) = 50, fixedTranslationY = 190, pull-up =
     * 30, shift = 13, result 20 + 13 + 190 = 223.
     */
    public float getScrollRangeDelta(Rect insets) {
        if (mActivity.getDeviceProfile().isVerticalBarLayout()) {
            return 0;
        }
        DeviceProfile dp = mActivity.getDeviceProfile();
        int hotseatAdjust = dp.hotseatBarSizePx - dp.hotseatCellHeightPx - getLayoutParams().height;
        int pullBackShift = insets.bottom;
        // Same formula that setInsets uses for topMargin.
        int translationYFix = Math.max(-mFixedTranslationY, insets.top - mMarginTopAdjusting);
        int fixedTranslationY = translationYFix + mFixedTranslationY + getLayoutParams().height;
        int hotseatPullUpShift = hotseatAdjust - pullBackShift;
        // The int cast truncates toward zero, so 30 * 0.45 = 13.5 becomes 13 and -25 * 0.45
        // becomes -11.
        int shift = (int) (hotseatPullUpShift * 0.45f);
        return pullBackShift + shift + fixedTranslationY;
    }

    @Override
    public void initializeSearch(ActivityAllAppsContainerView<?> containerView) {
        mAppsView = containerView;
        // mFallbackSearchView comes from onFinishInflate, so inflation has to finish before this
        // call.
        mSearchBarController.initialize(new DefaultAppSearchAlgorithm(getContext()),
                mFallbackSearchView, mActivity, this);
    }

    @Override
    public void onAppsUpdated() {
        // Reruns the current query against the updated app list.
        mSearchBarController.refreshSearchResult();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration depends on initializeSearch having set mAppsView before attach, and
        // onDetachedFromWindow removes the listener under the same condition.
        if (mAppsView != null) {
            mAppsView.getAppsStore().addUpdateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAppsView != null) {
            mAppsView.getAppsStore().removeUpdateListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFallbackSearchView = findViewById(R.id.fallback_search_view);
        // The first of the two leading spaces is covered by the search icon span (0..1), and the
        // second separates the icon from the hint text.
        final SpannableString spanned = new SpannableString(
                "  " + mFallbackSearchView.getHint());
        spanned.setSpan(new TintedDrawableSpan(getContext(), R.drawable.ic_allapps_search), 0, 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mFallbackSearchView.setHint(spanned);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // topMargin is never below -mFixedTranslationY, so after this shift the net vertical
        // offset is never negative.
        offsetTopAndBottom(mFixedTranslationY);
    }

    @Override
    public void preDispatchKeyEvent(KeyEvent keyEvent) {
        if (!mSearchBarController.isSearchFieldFocused()
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int uniChar = keyEvent.getUnicodeChar();
            // A unicode char of 0 means the key produces no character. Whitespace and space
            // characters are also rejected, so only visible characters can start a search.
            if (uniChar > 0 && !Character.isWhitespace(uniChar)
                    && !Character.isSpaceChar(uniChar)) {
                // Try to append the character to input and if it gets consumed, start
                // the search
                if (TextKeyListener.getInstance().onKeyDown(this, mSearchQueryBuilder,
                        keyEvent.getKeyCode(), keyEvent)) {
                    // Focus moves only if the listener actually put text into the buffer.
                    if (mSearchQueryBuilder.length() > 0) {
                        mSearchBarController.focusSearchField();
                    }
                }
            }
        }
    }

    @Override
    public void resetSearch() {
        mSearchBarController.reset();
    }

    @Override
    public void setInsets(Rect insets) {
        // The widget is hidden in vertical-bar layout, which matches getScrollRangeDelta returning
        // 0.
        setVisibility(mActivity.getDeviceProfile().isVerticalBarLayout() ? View.GONE : View.VISIBLE);
        // shift qsb container to top of screen
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin =
                Math.max(-mFixedTranslationY, insets.top - mMarginTopAdjusting);

        // ensure qsb container covers hotseat area
        DeviceProfile deviceProfile = mActivity.getDeviceProfile();
        Rect padding = deviceProfile.getHotseatLayoutPadding(getContext());
        // Horizontal padding matches the hotseat and vertical padding is zeroed. The unchecked
        // setter is used, and requestLayout then applies the new margin.
        setPaddingUnchecked(padding.left, 0, padding.right, 0);
        requestLayout();
    }

    @Override
    public void onSearchResult(String query, ArrayList<BaseAllAppsAdapter.AdapterItem> apps) {
        // A null list is ignored. Otherwise the results are shown, and the tracker gets 1 for a
        // non-empty list and 0 for an empty one.
        if (apps != null) {
            mAppsView.setSearchResults(apps);
            DrawerTracker.reportDrawerSearchResult(apps.isEmpty() ? 0 : 1);
        }
    }

    @Override
    public void clearSearchResult() {
        mAppsView.setSearchResults(null);
        // Text, spans and selection are all reset, so the next typed key starts a new query at
        // position 0.
        mSearchQueryBuilder.clear();
        mSearchQueryBuilder.clearSpans();
        Selection.setSelection(mSearchQueryBuilder, 0);
        mAppsView.onClearSearchResult();
    }

    @Override
    public ExtendedEditText getEditText() {
        return mFallbackSearchView;
    }

    public static class HotseatQsbFragment extends QsbFragment {
        /**
         * A public no-argument constructor lets Android re-create the fragment.
         */
        public HotseatQsbFragment(){
        }

        @Override
        public boolean isQsbEnabled() {
            return true;
        }
    }

}
