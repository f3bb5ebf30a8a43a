/*
 * WidgetProvider subclass that runs the parent's onEnabled first and then marks the widget as
 * enabled on the CalendarManager singleton.
 */
package com.taltato.widget.collection.clock;

import android.content.Context;

import com.taltato.widgets.base.WidgetProvider;

import calendar.CalendarManager;

public class OneGlanceDateWidgetProvider extends WidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarManager.getInstance().setWidgetEnabled(true);
    }
}
