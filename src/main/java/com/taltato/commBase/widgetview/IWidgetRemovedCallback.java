package com.taltato.commBase.widgetview;

/**
 * Removing one widget and removing the last one are separate notifications.
 */
public interface IWidgetRemovedCallback {
    /**
     * Notify the host that a widgetView has been removed.
     *
     * @param appWidgetId The information which widgetView has been removed.
     */
    void onWidgetViewRemoved(int appWidgetId);

    /**
     * Notify the host that last widgetView have been removed.
     */
    void onAllWidgetViewRemoved();
}
