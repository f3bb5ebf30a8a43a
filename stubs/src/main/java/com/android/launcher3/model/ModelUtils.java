// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelUtils: the item filters over the loaded workspace items.
package com.android.launcher3.model;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.model.data.ItemInfo;

import java.util.function.Predicate;

public class ModelUtils {

    /** App widgets. */
    public static final Predicate<ItemInfo> WIDGET_FILTER =
            info -> info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;

    /** This launcher's card widgets (item type 100, as CardWidgetItemInfo sets it). */
    public static final Predicate<ItemInfo> CARD_WIDGET_FILTER = info -> info.itemType == 100;
}
