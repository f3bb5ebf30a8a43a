// Stand-in for AOSP Launcher3 com.android.launcher3.widget.LauncherAppWidgetProviderInfo: an app widget provider with its default, minimum and maximum span on the home-screen grid.
package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.UserHandle;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.icons.cache.CachedObject;

public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo implements CachedObject,
        com.taltato.launcher.card.CardWidgetInfo {

    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;
    public int maxSpanX;
    public int maxSpanY;

    protected LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** The provider as the launcher sees it, its spans computed for the current grid. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context,
            AppWidgetProviderInfo info) {
        LauncherAppWidgetProviderInfo launcherInfo;
        if (info instanceof LauncherAppWidgetProviderInfo) {
            launcherInfo = (LauncherAppWidgetProviderInfo) info;
        } else {
            Parcel p = Parcel.obtain();
            info.writeToParcel(p, 0);
            p.setDataPosition(0);
            launcherInfo = new LauncherAppWidgetProviderInfo(p);
            p.recycle();
        }
        launcherInfo.initSpans(context, LauncherAppState.getIDP(context));
        return launcherInfo;
    }

    /** Spans from the provider's sizes in cells of the grid: at least 1, at most the grid. */
    public void initSpans(Context context, InvariantDeviceProfile idp) {
        // Unlike Launcher3, which measures each size against every supported device profile and
        // allows for cell spacing and widget padding, this stub divides each provider size in
        // pixels by one profile's cell size and rounds up. For example, minWidth 250 with 100 px
        // cells gives 3 columns, capped at numColumns.
        DeviceProfile dp = idp.getDeviceProfile(context);
        int cellW = Math.max(1, dp.cellWidthPx);
        int cellH = Math.max(1, dp.cellHeightPx);
        minSpanX = span(minResizeWidth > 0 ? Math.min(minResizeWidth, minWidth) : minWidth,
                cellW, idp.numColumns);
        minSpanY = span(minResizeHeight > 0 ? Math.min(minResizeHeight, minHeight) : minHeight,
                cellH, idp.numRows);
        maxSpanX = maxResizeWidth > 0 ? Math.max(minSpanX, span(maxResizeWidth, cellW,
                idp.numColumns)) : idp.numColumns;
        maxSpanY = maxResizeHeight > 0 ? Math.max(minSpanY, span(maxResizeHeight, cellH,
                idp.numRows)) : idp.numRows;
        spanX = Math.max(minSpanX, Math.min(maxSpanX, targetCellWidth > 0 ? targetCellWidth
                : span(minWidth, cellW, idp.numColumns)));
        spanY = Math.max(minSpanY, Math.min(maxSpanY, targetCellHeight > 0 ? targetCellHeight
                : span(minHeight, cellH, idp.numRows)));
    }

    private static int span(int sizePx, int cellPx, int gridCells) {
        return Math.max(1, Math.min(gridCells, (int) Math.ceil(sizePx / (float) cellPx)));
    }

    /** The provider has a configure activity that also accepts later reconfiguration. */
    public boolean isReconfigurable() {
        return configure != null && (widgetFeatures & WIDGET_FEATURE_RECONFIGURABLE) != 0;
    }

    @Override
    public ComponentName getComponent() {
        return provider;
    }

    @Override
    public UserHandle getUser() {
        return getProfile();
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public ComponentName getComponentValue() {
        return provider;
    }

    @Override
    public UserHandle getUserValue() {
        return getUser();
    }

    @Override
    public int getSpanXValue() {
        return spanX;
    }

    @Override
    public int getSpanYValue() {
        return spanY;
    }

    @Override
    public int getMinSpanXValue() {
        return minSpanX;
    }

    @Override
    public int getMinSpanYValue() {
        return minSpanY;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return providerInfo == null ? null : providerInfo.applicationInfo;
    }
}
