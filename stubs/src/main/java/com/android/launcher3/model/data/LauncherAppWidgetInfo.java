// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.LauncherAppWidgetInfo: an app widget placed on the home screen.
package com.android.launcher3.model.data;

import android.content.ComponentName;
import android.content.ContentValues;

import com.android.launcher3.LauncherSettings.Favorites;

public class LauncherAppWidgetInfo extends ItemInfo {

    public int appWidgetId;
    public ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        // Only the item type is set here; AOSP also sets the user to the launcher's own user and
        // both spans to -1.
        itemType = Favorites.ITEM_TYPE_APPWIDGET;
    }

    @Override
    public ComponentName getTargetComponent() {
        return providerName;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(Favorites.APPWIDGET_ID, appWidgetId);
        values.put(Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
