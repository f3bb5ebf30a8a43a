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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BgDataModel {

    /** Every item by id: icons, folders and widgets, also the icons inside folders. */
    public final IntSparseArrayMap<ItemInfo> itemsIdMap = new IntSparseArrayMap<>();
    /** Items placed directly on the home screen or the dock. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final IntSparseArrayMap<FolderInfo> folders = new IntSparseArrayMap<>();

    /** The ids of the home-screen pages that hold items, in ascending order. */
    public synchronized IntArray getOrderedScreenIds() {
        IntSet screens = new IntSet();
        for (ItemInfo item : workspaceItems) {
            if (item.container == Favorites.CONTAINER_DESKTOP) screens.add(item.screenId);
        }
        return screens.getArray();
    }

    public synchronized void clear() {
        itemsIdMap.clear();
        workspaceItems.clear();
        folders.clear();
    }

    public synchronized void addItem(ItemInfo item) {
        itemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) folders.put(item.id, (FolderInfo) item);
        if (item.container == Favorites.CONTAINER_DESKTOP
                || item.container == Favorites.CONTAINER_HOTSEAT) {
            workspaceItems.add(item);
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        itemsIdMap.remove(item.id);
        folders.remove(item.id);
        workspaceItems.remove(item);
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

        default void bindAllWidgets(List<WidgetsListBaseEntry> allWidgets) { }

        /** The pages to bind first (the visible ones) out of the ordered page ids. */
        default IntSet getPagesToBindSynchronously(IntArray orderedScreenIds) {
            return new IntSet();
        }
    }
}
