package com.taltato.widgets.base;

import android.content.Context;

/**
 * Lifecycle steps of a home-screen widget kind, with their default handling, for widgets that
 * take it instead of WidgetBase's.
 */
public interface WidgetLifecycle {

    /**
     * Called when the first instance of the widget is placed on the home screen.
     */
    default void onEnable(Context context) {
    }
}
