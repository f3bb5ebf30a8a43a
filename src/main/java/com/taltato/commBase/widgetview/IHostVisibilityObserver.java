/*
 * Callback notified with a boolean when the host's visibility changes.
 */
package com.taltato.commBase.widgetview;

public interface IHostVisibilityObserver {
    void onHostVisibilityChange(boolean visible);
}
