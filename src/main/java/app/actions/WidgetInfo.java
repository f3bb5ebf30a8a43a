/*
 * Exposes a widget's identifier, title and description, and the Context it belongs to.
 */
package app.actions;

import android.content.Context;

public interface WidgetInfo {
    String getDescription();
    Context getContext();
    int getWidgetId();
    String getTitle();
}
