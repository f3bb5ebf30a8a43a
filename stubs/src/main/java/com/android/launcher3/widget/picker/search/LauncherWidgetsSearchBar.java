// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar: the widget picker's search field with its cancel button, searching as the user types.
package com.android.launcher3.widget.picker.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.R;

public class LauncherWidgetsSearchBar extends LinearLayout implements WidgetsSearchBar {

    protected WidgetsSearchBarController mController;
    protected ExtendedEditText mEditText;
    protected ImageButton mCancelButton;

    public LauncherWidgetsSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Searches these widgets and tells the listener as the query changes. */
    public void initialize(WidgetsSearchDataProvider dataProvider,
            SearchModeListener searchModeListener) {
        mController = new WidgetsSearchBarController(dataProvider, mEditText, mCancelButton,
                searchModeListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEditText = findViewById(R.id.widgets_search_bar_edit_text);
        mCancelButton = findViewById(R.id.widgets_search_cancel_button);
    }

    /** Clears the query. */
    public void reset() {
        mController.clearSearchResult();
    }
}
