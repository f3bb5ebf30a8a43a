/*
 * Builds a fixed list of five widget entries, each pairing a package name, an integer, a display
 * title and an icon drawable resource. A new list is built on every call.
 */
package com.taltato.launcher.widgets;

import com.android.launcher3.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DefaultWidgetsList {

    public static final List<NtWidgetsTitleAndRes> getDefaultWidgets() {
        // listOf keeps the array order, so callers see the entries in the order written here.
        return CollectionsKt.listOf(new NtWidgetsTitleAndRes[]{
                new NtWidgetsTitleAndRes("com.taltato.hearthstone", 0, "Clock", R.drawable.nt_widgets_clock_icon),
                new NtWidgetsTitleAndRes("com.taltato.weather", 1, "Weather", R.drawable.nt_widgets_weather_icon),
                new NtWidgetsTitleAndRes("com.taltato.hearthstone", 1, "QuickLooK", R.drawable.nt_widgets_quick_look_icon),
                new NtWidgetsTitleAndRes("com.taltato.smartcenter", 0, "NothingX", R.drawable.nt_widgets_nothing_x_icon),
                new NtWidgetsTitleAndRes("com.android.systemui", 1, "QuickSettings", R.drawable.nt_widgets_quick_settings_icon)
        });
    }

}
