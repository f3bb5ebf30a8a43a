// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.FloatingHeaderView: the drawer's header above the app list (the prediction row, the personal/work tabs).
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.Insettable;
import com.android.launcher3.appprediction.PredictionRowView;

import java.util.ArrayList;
import java.util.List;

public class FloatingHeaderView extends LinearLayout implements Insettable {

    private boolean mTabsHidden = true;
    private FloatingHeaderRow[] mAllRows = new FloatingHeaderRow[0];
    private int mMaxTranslation;

    public FloatingHeaderView(Context context) {
        this(context, null);
    }

    public FloatingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The header's first row of this type (the prediction row, ...), or null. */
    public <T extends View> T findFixedRowByType(Class<T> type) {
        return find(this, type);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Shows the personal/work tabs, or hides them when there is no work profile, and sets up the
     * rows among the children (forced: this launcher's addition, passed on to the rows).
     */
    public void setup(boolean tabsHidden, boolean forced) {
        mTabsHidden = tabsHidden;
        View tabs = findViewById(com.android.launcher3.R.id.tabs);
        if (tabs != null) tabs.setVisibility(tabsHidden ? GONE : VISIBLE);
        List<FloatingHeaderRow> rows = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingHeaderRow) rows.add((FloatingHeaderRow) getChildAt(i));
        }
        mAllRows = rows.toArray(new FloatingHeaderRow[0]);
        for (FloatingHeaderRow row : mAllRows) row.setup(this, mAllRows, tabsHidden, forced);
        updateExpectedHeight();
    }

    /** The rows' heights are summed again; the lists' top padding follows. */
    public void updateExpectedHeight() {
        mMaxTranslation = 0;
        for (FloatingHeaderRow row : mAllRows) {
            if (row.shouldDraw()) mMaxTranslation += row.getExpectedHeight();
        }
        if (getParent() instanceof ActivityAllAppsContainerView) {
            ActivityAllAppsContainerView<?> parent = (ActivityAllAppsContainerView<?>) getParent();
            parent.applyRvPadding(parent.getHeaderPadding());
        }
        requestLayout();
    }

    /** The height of the rows shown. */
    public int getMaxTranslation() {
        return mMaxTranslation;
    }

    /** The list scrolled to this offset: the rows move up with it, hidden once it passed them. */
    public void applyVerticalMove(int scrolledOffset) {
        for (FloatingHeaderRow row : mAllRows) {
            row.setVerticalScroll(-scrolledOffset, scrolledOffset > mMaxTranslation);
        }
    }

    /** This launcher's addition: the header's top padding. */
    public void updateTopPadding(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** This launcher's addition: the prediction row, or null. */
    public PredictionRowView getPredictionRow() {
        return findFixedRowByType(PredictionRowView.class);
    }

    /** This launcher's addition: the list shown under the header. */
    public AllAppsRecyclerView getActiveRv() {
        return ((ActivityAllAppsContainerView<?>) getParent()).getActiveRecyclerView();
    }

    /** This launcher's addition: the personal/work tabs, or null where the header has none. */
    public View getTabs() {
        return findViewById(com.android.launcher3.R.id.tabs);
    }

    public boolean usingTabs() {
        return !mTabsHidden;
    }

    /** Space kept below the search bar above the header. */
    public int getSearchBarBottomPadding() {
        return 0;
    }

    @Override
    public void setInsets(Rect insets) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Insettable) ((Insettable) getChildAt(i)).setInsets(insets);
        }
    }
}
