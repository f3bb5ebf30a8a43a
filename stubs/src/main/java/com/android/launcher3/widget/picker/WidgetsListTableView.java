// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListTableView: the table of a package's widget cells in the widget list, with where it sits in the list as its drawable state.
package com.android.launcher3.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class WidgetsListTableView extends TableLayout {

    private WidgetsListDrawableState mListDrawableState;

    public WidgetsListTableView(Context context) {
        super(context);
    }

    public WidgetsListTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the table sits in the list, which its background follows. */
    public void setListDrawableState(WidgetsListDrawableState state) {
        if (state == mListDrawableState) return;
        mListDrawableState = state;
        refreshDrawableState();
    }
}
