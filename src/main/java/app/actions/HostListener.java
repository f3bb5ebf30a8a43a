/*
 * Receives host notifications for title changes, visibility changes, configuration changes and the
 * end of a viewing period.
 */
package app.actions;

import android.content.res.Configuration;

public interface HostListener {
    void onTitleChanged(String title);
    void onHostVisible();
    void onHostHidden();
    void onHostConfigChanged(Configuration configuration);
    void onHostViewPeriodTimeUp();
}
