// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.ItemInfo: an item of the launcher (its row in favorites).
package com.android.launcher3.model.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.util.ContentWriter;

public class ItemInfo {

    public static final int NO_ID = -1;

    public int id = NO_ID;
    public int itemType;
    public int container = NO_ID;
    public int screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public int rank = 0;
    public CharSequence title;
    /** The description accessibility reads for this item. */
    public CharSequence contentDescription;
    public UserHandle user = Process.myUserHandle();
    /** This launcher's addition: the item is an app of the private space. */
    public boolean isPrivateApp;
    /**
     * This launcher's addition: a system app the OS core allows to uninstall (set when its popup
     * decides on the uninstall entry).
     */
    public boolean isUninstallableSystemApp;
    /** This launcher's addition: how the item came to the home screen (reported when it is removed). */
    public int addWay;

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    public String getTargetPackage() {
        ComponentName cn = getTargetComponent();
        Intent intent = getIntent();
        return cn != null ? cn.getPackageName() : intent != null ? intent.getPackage() : null;
    }

    /** An item of a prediction row (the drawer's or the dock's). */
    public boolean isPredictedItem() {
        return container == Favorites.CONTAINER_HOTSEAT_PREDICTION
                || container == Favorites.CONTAINER_PREDICTION;
    }

    /** This launcher's addition: the English title, matched when the localized title is not. */
    public CharSequence enTitle;

    /** This launcher's addition: the item is an app the user hid (only apps carry that status). */
    public boolean isHiddenApp() {
        return false;
    }

    /** This launcher's addition: the item is pinned at the head of the drawer (only apps can be). */
    public boolean isPin() {
        return false;
    }

    /** This launcher's addition: the item can be pinned at the head of the drawer (apps only). */
    public boolean canPin() {
        return false;
    }

    /** This launcher's addition: the item's target component and user, or null without a component. */
    public com.android.launcher3.util.ComponentKey getComponentKey() {
        ComponentName cn = getTargetComponent();
        return cn == null ? null : new com.android.launcher3.util.ComponentKey(cn, user);
    }

    /** Writes the fields this item keeps in the favorites table. */
    public void onAddToDatabase(ContentValues values) {
        onAddToDatabase(new ContentWriter(values));
    }

    /** Writes the fields this item keeps in the favorites table. */
    public void onAddToDatabase(ContentWriter writer) {
        writer.put(Favorites.ITEM_TYPE, itemType);
        writer.put(Favorites.CONTAINER, container);
        writer.put(Favorites.SCREEN, screenId);
        writer.put(Favorites.CELLX, cellX);
        writer.put(Favorites.CELLY, cellY);
        writer.put(Favorites.SPANX, spanX);
        writer.put(Favorites.SPANY, spanY);
        writer.put(Favorites.RANK, rank);
        if (title != null) writer.put(Favorites.TITLE, title.toString());
    }

    /** The item's fields for logs. */
    public String dumpProperties() {
        return "id=" + id + " type=" + itemType + " container=" + container + " screen="
                + screenId + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY
                + ") title=" + title;
    }

    /** Takes the other item's place, size, container and identity. */
    public void copyFrom(ItemInfo info) {
        id = info.id;
        title = info.title;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        rank = info.rank;
        screenId = info.screenId;
        itemType = info.itemType;
        container = info.container;
        user = info.user;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container="
                + container + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") title="
                + title + ")";
    }

    /** Whether the item can't be launched now (suspended, its user locked...). */
    public boolean isDisabled() {
        return false;
    }
}
