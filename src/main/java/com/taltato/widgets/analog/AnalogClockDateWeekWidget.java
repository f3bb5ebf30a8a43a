/*
 * Builds the RemoteViews for an analog clock widget with date, time and week parts, scaled to the
 * sizes the host reports. onUpdate checks the options bundle, then initWidgetView turns each
 * reported size into a layout through createRemoteViewsBySizeF. That method inflates the layout
 * locally only to read its design dimensions. It fits a box of fixed aspect ratio into the padded
 * size and rescales margins, text sizes and child sizes by the ratio of that box to the design
 * width. It relies on mContext, mAppWidgetManager and the cell and scale fields from WidgetBase.
 */
package com.taltato.widgets.analog;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.RemoteViews;
import android.widget.TextClock;

import com.taltato.widget.collection.clock.AnalogClockDateWeekWidgetProvider;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.base.WidgetProvider;

import java.util.List;
import java.util.Map;

import res.DimenRes;
import res.IdRes;
import res.LayoutRes;

import utils.ClockUtils;

public class AnalogClockDateWeekWidget extends WidgetBase {

    /**
     * Expects a size in pixels. Picks the short or the tall layout, fits a box of that layout's
     * aspect ratio inside the padded area, and returns views scaled to that box.
     */
    private RemoteViews createRemoteViewsBySizeF(Size sizeF) {
        final String packageName = mContext.getPackageName();
        // The short/tall choice uses the height before padding is removed.
        final boolean short2X1 = sizeF.getHeight() < mWidgetCellHeight2X1 * 2;
        int padding = mContext.getResources().getDimensionPixelSize(DimenRes.widgetPadding);
        // Removes the widget padding from each side; for example, 400x200 with a padding of 8
        // becomes 384x184.
        sizeF = new Size(sizeF.getWidth() - padding * 2, sizeF.getHeight() - padding * 2);
        final RemoteViews remoteViews;
        final View view;
        final AnalogClock clock;
        int widgetWidth;
        int widgetHeight;
        final float scale;
        final TextClock dateClock, timeClock;
        if (short2X1) {
            remoteViews = new RemoteViews(packageName, LayoutRes.widgetShort);
            view = LayoutInflater.from(mContext).inflate(LayoutRes.widgetShort, null, false);
            widgetWidth = mWidgetCellWidth2X1;
            widgetHeight = mWidgetCellHeight2X1;
            // The box starts at the 2x1 cell size and only shrinks. For example, with a 300x150
            // cell, a scale of 2 and a 250x120 area, the height 120 is too small, so the box
            // becomes 240x120, which fits the width.
            if (sizeF.getHeight() < widgetHeight) {
                widgetHeight = sizeF.getHeight();
                widgetWidth = (int) (widgetHeight * mWidgetScale2X1);
                if (widgetWidth > sizeF.getWidth()) {
                    widgetWidth = sizeF.getWidth();
                    widgetHeight = (int) (widgetWidth / mWidgetScale2X1);
                }
            } else if (sizeF.getWidth() < widgetWidth) {
                widgetWidth = sizeF.getWidth();
                widgetHeight = (int) (widgetWidth / mWidgetScale2X1);
                if (widgetHeight > sizeF.getHeight()) {
                    widgetHeight = sizeF.getHeight();
                    widgetWidth = (int) (widgetHeight * mWidgetScale2X1);
                }
            }
            final View container = view.findViewById(IdRes.container);
            // The container needs a fixed pixel width in the layout, because every design
            // dimension below is multiplied by this ratio.
            scale = (float) widgetWidth / container.getLayoutParams().width;
            // Only the start padding is read; its scaled value is applied to both sides, and the
            // top and bottom padding are set to zero.
            int offset = (int) (container.getPaddingStart() * scale);
            remoteViews.setViewPadding(IdRes.container, offset, 0, offset, 0);

            timeClock = view.findViewById(IdRes.primaryClock);
            dateClock = view.findViewById(IdRes.secondaryClock);
            // The cast needs MarginLayoutParams from the layout's parent type, or it throws.
            final ViewGroup.MarginLayoutParams dateParams = (ViewGroup.MarginLayoutParams) dateClock.getLayoutParams();
            remoteViews.setViewLayoutWidth(IdRes.secondaryClock, dateParams.width * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.secondaryClock, dateParams.height * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutMargin(IdRes.secondaryClock, RemoteViews.MARGIN_TOP, dateParams.topMargin * scale, TypedValue.COMPLEX_UNIT_PX);

            final ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) timeClock.getLayoutParams();
            remoteViews.setViewLayoutMargin(IdRes.primaryClock, RemoteViews.MARGIN_TOP, timeParams.topMargin * scale, TypedValue.COMPLEX_UNIT_PX);
        } else {
            remoteViews = new RemoteViews(packageName, LayoutRes.widgetTall);
            view = LayoutInflater.from(mContext).inflate(LayoutRes.widgetTall, null, false);
            // When the area is wider than it is tall, the height sets the box; for example,
            // 384x184 with mWidgetScale 1.0 gives 184x184.
            if (sizeF.getWidth() > sizeF.getHeight()) {
                widgetHeight = sizeF.getHeight();
                widgetWidth = (int) (widgetHeight * mWidgetScale);
            } else {
                widgetWidth = sizeF.getWidth();
                widgetHeight = (int) (widgetWidth / mWidgetScale);
                if (widgetHeight > sizeF.getHeight()) {
                    widgetHeight = sizeF.getHeight();
                    widgetWidth = (int) (widgetHeight * mWidgetScale);
                }
            }
            final View container = view.findViewById(IdRes.container);
            scale = (float) widgetWidth / container.getLayoutParams().width;
            final View weekRow = view.findViewById(IdRes.weekRow);
            timeClock = view.findViewById(IdRes.primaryClock);
            dateClock = view.findViewById(IdRes.secondaryClock);
            // The week row's top, start and end margins are scaled so that it keeps its place
            // relative to the resized clock.
            final ViewGroup.MarginLayoutParams weekParams = (ViewGroup.MarginLayoutParams) weekRow.getLayoutParams();
            remoteViews.setViewLayoutMargin(IdRes.weekRow, RemoteViews.MARGIN_TOP, weekParams.topMargin * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutMargin(IdRes.weekRow, RemoteViews.MARGIN_START, weekParams.getMarginStart() * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutMargin(IdRes.weekRow, RemoteViews.MARGIN_END, weekParams.getMarginEnd() * scale, TypedValue.COMPLEX_UNIT_PX);

            final ViewGroup.MarginLayoutParams dateParams = (ViewGroup.MarginLayoutParams) dateClock.getLayoutParams();
            remoteViews.setViewLayoutWidth(IdRes.secondaryClock, dateParams.width * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.secondaryClock, dateParams.height * scale, TypedValue.COMPLEX_UNIT_PX);

            final ViewGroup.MarginLayoutParams clockParams = (ViewGroup.MarginLayoutParams) view.findViewById(IdRes.analogClock).getLayoutParams();
            remoteViews.setViewLayoutMargin(IdRes.analogClock, RemoteViews.MARGIN_BOTTOM, clockParams.bottomMargin * scale, TypedValue.COMPLEX_UNIT_PX);
        }

        // update text sizes
        float timeSize = timeClock.getTextSize();
        // getTextSize returns pixels, so the scaled design sizes are set in PX and replace the
        // sizes from the layout.
        remoteViews.setTextViewTextSize(IdRes.primaryClock, TypedValue.COMPLEX_UNIT_PX, timeSize * scale);
        timeSize = dateClock.getTextSize();
        remoteViews.setTextViewTextSize(IdRes.secondaryClock, TypedValue.COMPLEX_UNIT_PX, timeSize * scale);

        // update container size
        remoteViews.setViewLayoutWidth(IdRes.container, widgetWidth, TypedValue.COMPLEX_UNIT_PX);
        remoteViews.setViewLayoutHeight(IdRes.container, widgetHeight, TypedValue.COMPLEX_UNIT_PX);

        // update analog clock size
        clock = view.findViewById(IdRes.analogClock);
        // The clock's design width and height are scaled the same way in both layouts.
        ViewGroup.LayoutParams clockParams = clock.getLayoutParams();
        int clockWidth = clockParams.width;
        int clockHeight = clockParams.height;
        remoteViews.setViewLayoutWidth(IdRes.analogClock, clockWidth * scale, TypedValue.COMPLEX_UNIT_PX);
        remoteViews.setViewLayoutHeight(IdRes.analogClock, clockHeight * scale, TypedValue.COMPLEX_UNIT_PX);

        // The background is applied through ClockUtils to the android.R.id.background view id.
        ClockUtils.applyBackground(mContext, remoteViews, android.R.id.background);
        return remoteViews;
    }

    /**
     * Converts the bundle's size list into RemoteViews, one per size, so the host can choose by
     * size.
     */
    private RemoteViews initWidgetView(Context context, Bundle bundle) {
        List<SizeF> sizes = bundle.getParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES);
        // With no size list, two sizes from ClockUtils.getWidgetSize, with the flag false and then
        // true, become the landscape and portrait layouts.
        if (sizes == null || sizes.size() == 0) {
            return new RemoteViews(this.createRemoteViewsBySizeF(ClockUtils.getWidgetSize(this.mContext, bundle, false)),
                    this.createRemoteViewsBySizeF(ClockUtils.getWidgetSize(this.mContext, bundle, true)));
        }

        Map<SizeF, RemoteViews> map = new ArrayMap<>();

        for(int i = 0; i < sizes.size(); ++i) {
            SizeF sizeF = sizes.get(i);
            // The reported sizes are in dp; only the layout is built from pixels, and the map
            // keeps the original SizeF as its key.
            Size size = ClockUtils.toPixelSize(context.getResources(), sizeF);
            map.put(sizeF, this.createRemoteViewsBySizeF(size));
        }

        // The host picks the entry that fits the widget's current size.
        return new RemoteViews(map);
    }

    @Override
    public Class<? extends WidgetProvider> getProviderClass() {
        return AnalogClockDateWeekWidgetProvider.class;
    }

    @Override
    protected void onUpdate(int appWidgetId, Bundle bundle) {
        // An update is skipped when isWidgetOptionValid rejects the bundle; otherwise every layout
        // is rebuilt and pushed for this id.
        if (isWidgetOptionValid(bundle)) {
            RemoteViews remoteViews = initWidgetView(mContext, bundle);
            mAppWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
