// Stand-in for AOSP Launcher3 com.android.launcher3.model.BgDataModel: the loaded home-screen items, and the callbacks that show them.
package com.android.launcher3.model;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.util.IntArray;
import com.android.launcher3.util.IntSet;
import com.android.launcher3.util.IntSparseArrayMap;
import com.android.launcher3.util.PackageUserKey;

import com.taltato.launcher.card.CardWidgetItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import app.sharecard.LauncherShareInfo;
import app.sharecard.ShareCardOpResult;

public class BgDataModel {

    /** Every item by id: icons, folders and widgets, also the icons inside folders. */
    public final IntSparseArrayMap<ItemInfo> itemsIdMap = new IntSparseArrayMap<>();
    /** Items placed directly on the home screen or the dock. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final IntSparseArrayMap<FolderInfo> folders = new IntSparseArrayMap<>();
    /** The vendor fork's card widgets placed on the home screen. */
    public final ArrayList<CardWidgetItemInfo> cardWidgets = new ArrayList<>();
    /** The vendor fork's shared cards, as the card service last reported them. */
    public final ArrayList<LauncherShareInfo> shareInfoList = new ArrayList<>();
    /** The widgets of the picker (app widgets, and the fork's cards). */
    public final WidgetsModel widgetsModel;

    public BgDataModel(WidgetsModel widgetsModel) {
        this.widgetsModel = widgetsModel;
    }

    /** The ids of the home-screen pages that hold items, in ascending order. */
    public synchronized IntArray getOrderedScreenIds() {
        IntSet screens = new IntSet();
        for (ItemInfo item : workspaceItems) {
            if (item.container == Favorites.CONTAINER_DESKTOP) screens.add(item.screenId);
        }
        return screens.getArray();
    }

    /** The ids of the home-screen pages that hold any item, in ascending order. */
    public synchronized IntArray collectWorkspaceScreens() {
        IntSet screens = new IntSet();
        for (ItemInfo item : itemsIdMap) {
            if (item.container == Favorites.CONTAINER_DESKTOP) screens.add(item.screenId);
        }
        return screens.getArray();
    }

    /** The pages a preview shows, in the order the home screen shows them. */
    public synchronized IntArray getScreenOrdersForPreview() {
        return getOrderedScreenIds();
    }

    public synchronized void clear() {
        itemsIdMap.clear();
        workspaceItems.clear();
        folders.clear();
        cardWidgets.clear();
    }

    public synchronized void addItem(ItemInfo item) {
        itemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) folders.put(item.id, (FolderInfo) item);
        if (item instanceof CardWidgetItemInfo) cardWidgets.add((CardWidgetItemInfo) item);
        if (item.container == Favorites.CONTAINER_DESKTOP
                || item.container == Favorites.CONTAINER_HOTSEAT) {
            workspaceItems.add(item);
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        itemsIdMap.remove(item.id);
        folders.remove(item.id);
        cardWidgets.remove(item);
        workspaceItems.remove(item);
    }

    /** Runs op on every app icon of every user: on the home screen, the dock and in folders. */
    public synchronized void forAllUserWorkspaceItemInfos(
            java.util.function.Consumer<com.android.launcher3.model.data.WorkspaceItemInfo> op) {
        for (ItemInfo item : itemsIdMap) {
            if (item instanceof com.android.launcher3.model.data.WorkspaceItemInfo) {
                op.accept((com.android.launcher3.model.data.WorkspaceItemInfo) item);
            }
        }
    }

    /** The items of a container the launcher fills itself (predictions, the popup's shortcuts). */
    public static class FixedContainerItems {

        public final int containerId;
        public final List<ItemInfo> items;

        public FixedContainerItems(int containerId, List<ItemInfo> items) {
            this.containerId = containerId;
            this.items = items;
        }
    }

    public interface Callbacks {
        default void startBinding() { }

        default void bindItems(List<ItemInfo> items) { }

        default void finishBindingItems() { }

        default void bindAllApplications(AppInfo[] apps, int flags,
                Map<PackageUserKey, Integer> packageUserKeytoUidMap) { }

        default void bindWorkspaceComponentsRemoved(Predicate<ItemInfo> matcher) { }

        /** These items' icons or titles changed. */
        default void bindItemsUpdated(java.util.Set<ItemInfo> updates) { }

        default void bindAllWidgets(List<WidgetsListBaseEntry> allWidgets) { }

        /** The pages to bind first (the visible ones) out of the ordered page ids. */
        default IntSet getPagesToBindSynchronously(IntArray orderedScreenIds) {
            return new IntSet();
        }

        /** The fork's: the shared cards of the model (a copy). */
        default void bindShareCards(List<LauncherShareInfo> shareInfos) { }

        /** The fork's: the result of a share card operation. */
        default void bindShareCardOP(ShareCardOpResult result) { }
    }
}
