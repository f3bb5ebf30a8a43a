// Stand-in for AOSP Launcher3 com.android.launcher3.widget.util.WidgetSizes: tells an app widget the size its span gives it on the grid.
package com.android.launcher3.widget.util;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.Collections;

import app.widgets.CardWidgetSizes;

public class WidgetSizes {

    /** Updates the widget's size (in dp) to the size of spanX by spanY cells. */
    public static void updateWidgetSizeRanges(AppWidgetHostView widgetView, Context context,
            int spanX, int spanY) {
        if (widgetView.getAppWidgetId() <= 0) return;
        Size size = CardWidgetSizes.INSTANCE.getWidgetSize(context, spanX, spanY);
        float density = context.getResources().getDisplayMetrics().density;
        widgetView.updateAppWidgetSize(new Bundle(), Collections.singletonList(
                new SizeF(size.getWidth() / density, size.getHeight() / density)));
    }

    /** The options (min/max size and sizes list, in dp) that tell a widget the size of spanX by spanY cells. */
    public static Bundle getWidgetSizeOptions(Context context, ComponentName provider, int spanX,
            int spanY) {
        Size size = CardWidgetSizes.INSTANCE.getWidgetSize(context, spanX, spanY);
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (size.getWidth() / density);
        int height = (int) (size.getHeight() / density);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        ArrayList<SizeF> sizes = new ArrayList<>();
        sizes.add(new SizeF(width, height));
        options.putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, sizes);
        return options;
    }
}
