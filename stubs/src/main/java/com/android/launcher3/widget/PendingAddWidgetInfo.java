// Stand-in for AOSP Launcher3 com.android.launcher3.widget.PendingAddWidgetInfo: an app widget being added from the picker, with its provider's spans.
package com.android.launcher3.widget;

import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.PendingAddItemInfo;

import app.widgets.CardWidgetSizes;

public class PendingAddWidgetInfo extends PendingAddItemInfo {

    public final LauncherAppWidgetProviderInfo info;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo i, int container) {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
        info = i;
        user = i.getUser();
        componentName = i.provider;
        spanX = i.spanX;
        spanY = i.spanY;
        minSpanX = i.minSpanX;
        minSpanY = i.minSpanY;
        this.container = container;
    }

    /** The widget's size options for its default span. */
    @Override
    public Bundle getDefaultSizeOptions(Context context) {
        return CardWidgetSizes.INSTANCE.buildWidgetOptions(context, spanX, spanY);
    }
}
