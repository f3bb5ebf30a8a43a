// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.FloatingHeaderView: the drawer's header above the app list (the prediction row, the personal/work tabs).
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.Insettable;

public class FloatingHeaderView extends LinearLayout implements Insettable {

    private boolean mTabsHidden = true;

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

    /** Shows the personal/work tabs, or hides them when there is no work profile. */
    public void setup(boolean tabsHidden) {
        mTabsHidden = tabsHidden;
        View tabs = findViewById(com.android.launcher3.R.id.tabs);
        if (tabs != null) tabs.setVisibility(tabsHidden ? GONE : VISIBLE);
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
