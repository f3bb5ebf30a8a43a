// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.WorkspaceItemInfo: an app icon on the home screen, dock or in a folder.
package com.android.launcher3.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.Intent;

import com.android.launcher3.LauncherSettings.Favorites;

public class WorkspaceItemInfo extends ItemInfoWithIcon {

    public Intent intent;
    /** This launcher's addition: the status (pinned, hidden) of the app this icon opens, when made from one. */
    public app.status.AppStatusInfo appStatusInfo;

    public WorkspaceItemInfo() {
        itemType = Favorites.ITEM_TYPE_APPLICATION;
    }

    public WorkspaceItemInfo(AppInfo app) {
        this();
        title = app.title;
        intent = new Intent(app.intent);
        user = app.user;
        bitmap = app.bitmap;
        runtimeStatusFlags = app.runtimeStatusFlags;
        appStatusInfo = app.mStatusInfo;
    }

    @Override
    public boolean isPin() {
        return appStatusInfo != null && appStatusInfo.getType() == 2;
    }

    /** A copy of the item, for an item dropped somewhere it is to be its own. */
    public WorkspaceItemInfo(WorkspaceItemInfo info) {
        copyFrom(info);
        title = info.title;
        intent = info.intent == null ? null : new Intent(info.intent);
        bitmap = info.bitmap;
        runtimeStatusFlags = info.runtimeStatusFlags;
    }

    /** An app shortcut (deep shortcut) of ShortcutInfo. */
    public WorkspaceItemInfo(ShortcutInfo shortcutInfo, Context context) {
        itemType = Favorites.ITEM_TYPE_DEEP_SHORTCUT;
        user = shortcutInfo.getUserHandle();
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory("com.android.launcher3.DEEP_SHORTCUT")
                .setPackage(shortcutInfo.getPackage())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra("shortcut_id", shortcutInfo.getId());
        CharSequence label = shortcutInfo.getLongLabel();
        title = label == null || label.length() == 0 ? shortcutInfo.getShortLabel() : label;
    }

    /** The id of the app shortcut a deep shortcut item opens; null for other items. */
    public String getDeepShortcutId() {
        return itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT && intent != null
                ? intent.getStringExtra("shortcut_id") : null;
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
