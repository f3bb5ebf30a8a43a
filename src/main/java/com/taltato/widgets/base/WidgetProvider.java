/*
 * Hands each widget callback the system sends to the WidgetBase that WidgetManager holds for this
 * provider's class. Updates and option changes both end in the widget's onUpdate, called once per
 * instance with that instance's options bundle.
 */
package com.taltato.widgets.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import core.WidgetManager;

/**
 * The receiver the system talks to for one widget kind. Every callback is handed to the
 * WidgetBase that WidgetManager keeps for this provider class.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * getClass() is the runtime subclass, so each registered provider finds its own widget, which
     * WidgetManager creates and starts on the first call.
     */
    private WidgetBase getWidget() {
        return WidgetManager.getInstance().getWidget(getClass());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetBase widget = getWidget();
        for (int appWidgetId : appWidgetIds) {
            // Each instance's current options are fetched, because instances of one kind can be
            // placed at different sizes.
            widget.onUpdate(appWidgetId, appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        // An option change goes through the same onUpdate, with the new bundle instead of a
        // fetched one.
        getWidget().onUpdate(appWidgetId, newOptions);
    }

    @Override
    public void onEnabled(Context context) {
        getWidget().onEnable(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        getWidget().onDeleted(appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        getWidget().onAllWidgetRemoved();
    }
}
