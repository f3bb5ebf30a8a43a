// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListHeader: a package's header row in the widget list (its icon, title, widget count and expand toggle).
package com.android.launcher3.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.widget.model.WidgetsListHeaderEntry;

public class WidgetsListHeader extends LinearLayout {

    protected ImageView mAppIcon;
    protected TextView mTitle;
    protected TextView mSubtitle;
    public CheckBox mExpandToggle;
    private WidgetsListDrawableState mListDrawableState = WidgetsListDrawableState.SINGLE;

    public WidgetsListHeader(Context context) {
        this(context, null);
    }

    public WidgetsListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetsListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Finds the row's views; a layout without a toggle gets a hidden one. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppIcon = findViewById(R.id.app_icon);
        mTitle = findViewById(R.id.app_title);
        mSubtitle = findViewById(R.id.app_subtitle);
        mExpandToggle = findViewById(R.id.toggle);
        if (mExpandToggle == null) {
            mExpandToggle = new CheckBox(getContext());
            mExpandToggle.setVisibility(View.GONE);
        }
    }

    /** Shows the package's icon, its title and how many widgets it has. */
    public void applyFromItemInfoWithIcon(WidgetsListHeaderEntry entry) {
        if (mTitle != null) mTitle.setText(entry.mPkgItem.title);
        if (mSubtitle != null) mSubtitle.setText(entry.getSubtitle(getContext()));
        if (mAppIcon != null) mAppIcon.setImageDrawable(entry.mPkgItem.newIcon(getContext(), 0));
        setTag(entry.mPkgItem);
    }

    /** Where the row sits in its list (first, middle, last, expanded), which its background follows. */
    public void setListDrawableState(WidgetsListDrawableState state) {
        mListDrawableState = state;
        refreshDrawableState();
    }

    public WidgetsListDrawableState getListDrawableState() {
        return mListDrawableState;
    }

    public void setExpanded(boolean expanded) {
        mExpandToggle.setChecked(expanded);
    }

    public boolean isExpanded() {
        return mExpandToggle.isChecked();
    }
}
