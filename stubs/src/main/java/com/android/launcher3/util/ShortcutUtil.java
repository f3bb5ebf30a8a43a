// Stand-in for AOSP Launcher3 com.android.launcher3.util.ShortcutUtil: which items have popups and deep shortcuts.
package com.android.launcher3.util;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.ItemInfo;

public class ShortcutUtil {

    /**
     * Whether the item gets a long-press popup: apps and deep shortcuts, and this launcher's
     * folders, widgets and cards (their popups hold the launcher's own shortcuts).
     */
    public static boolean supportsShortcuts(ItemInfo info) {
        return isApp(info) || isDeepShortcut(info)
                || info.itemType == Favorites.ITEM_TYPE_FOLDER
                || info.itemType == Favorites.ITEM_TYPE_APPWIDGET
                || com.android.launcher3.model.ModelUtils.CARD_WIDGET_FILTER.test(info);
    }

    /** Whether the item's app can publish deep shortcuts. */
    public static boolean supportsDeepShortcuts(ItemInfo info) {
        return isApp(info);
    }

    private static boolean isApp(ItemInfo info) {
        return info.itemType == Favorites.ITEM_TYPE_APPLICATION && info.getTargetComponent() != null;
    }

    private static boolean isDeepShortcut(ItemInfo info) {
        return info.itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT;
    }
}
