// Stand-in for AOSP Launcher3 com.android.launcher3.appprediction.PredictionRowView: the drawer header's row of predicted apps (here the apps the category drawer puts first), a header row that moves with the list.
package com.android.launcher3.appprediction;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.FloatingHeaderRow;
import com.android.launcher3.allapps.FloatingHeaderView;
import com.android.launcher3.anim.AlphaUpdateListener;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.List;

public class PredictionRowView extends LinearLayout implements Insettable, FloatingHeaderRow {

    private final List<ComponentKey> mPredictedKeys = new ArrayList<>();

    public PredictionRowView(Context context) {
        this(context, null);
    }

    public PredictionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
    }

    /**
     * This launcher's addition: the category drawer hands over the first apps of its first
     * folders; only the personal list's apps are shown.
     */
    public void updateFolderAppList(List<ComponentKey> keys, boolean isWork) {
        if (isWork) return;
        mPredictedKeys.clear();
        mPredictedKeys.addAll(keys);
        updatePredictionApps();
    }

    /** Shows the predicted apps that are installed, one icon each, in a row as wide as the grid. */
    public void updatePredictionApps() {
        removeAllViews();
        Launcher launcher = ActivityContext.lookupContextNoThrow(getContext());
        if (launcher == null || launcher.getAppsView() == null) {
            setVisibility(GONE);
            return;
        }
        int columns = launcher.getDeviceProfile().inv.numAllAppsColumns;
        for (ComponentKey key : mPredictedKeys) {
            if (getChildCount() == columns) break;
            for (AppInfo app : launcher.getAppsView().getAppsStore().getApps()) {
                if (key.equals(app.getComponentKey())) {
                    BubbleTextView icon = new BubbleTextView(getContext());
                    icon.applyFromApplicationInfo(app);
                    icon.setOnClickListener(launcher.getItemOnClickListener());
                    addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                    break;
                }
            }
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    /** This launcher's addition: whether the row is shown. */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setInsets(Rect insets) {
    }

    @Override
    public void setup(FloatingHeaderView parent, FloatingHeaderRow[] allRows, boolean tabsHidden,
            boolean forced) {
    }

    /** One row of app icons with this row's padding; none while hidden. */
    @Override
    public int getExpectedHeight() {
        return getVisibility() == GONE ? 0 : ActivityContext.lookupContext(getContext())
                .getDeviceProfile().allAppsCellHeightPx + getPaddingTop() + getPaddingBottom();
    }

    @Override
    public boolean shouldDraw() {
        return getVisibility() != GONE;
    }

    @Override
    public boolean hasVisibleContent() {
        return getChildCount() > 0;
    }

    /** Moves with the list's scroll; shown at full alpha, none once scrolled out of the header. */
    @Override
    public void setVerticalScroll(int scroll, boolean isScrolledOut) {
        if (!isScrolledOut) setTranslationY(scroll);
        setAlpha(isScrolledOut ? 0 : 1);
        if (getVisibility() != GONE) AlphaUpdateListener.updateVisibility(this);
    }

    @Override
    public Class<? extends FloatingHeaderRow> getTypeClass() {
        return PredictionRowView.class;
    }
}
