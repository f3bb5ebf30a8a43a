// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.WorkspaceItemInfo: an app icon on the home screen, dock or in a folder.
package com.android.launcher3.model.data;

import android.content.ContentValues;
import android.content.Intent;

import com.android.launcher3.LauncherSettings.Favorites;

public class WorkspaceItemInfo extends ItemInfo {

    public Intent intent;

    public WorkspaceItemInfo() {
        itemType = Favorites.ITEM_TYPE_APPLICATION;
    }

    public WorkspaceItemInfo(AppInfo app) {
        this();
        title = app.title;
        intent = new Intent(app.intent);
        user = app.user;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(Favorites.INTENT, intent == null ? null : intent.toUri(0));
    }
}
