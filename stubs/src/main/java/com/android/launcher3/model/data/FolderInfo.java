// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.FolderInfo: a folder and the icons in it.
package com.android.launcher3.model.data;

import com.android.launcher3.LauncherSettings.Favorites;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {

    public final ArrayList<WorkspaceItemInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = Favorites.ITEM_TYPE_FOLDER;
    }

    public void add(WorkspaceItemInfo item) {
        contents.add(item);
        contents.sort((a, b) -> Integer.compare(a.rank, b.rank));
    }

    public void remove(WorkspaceItemInfo item) {
        contents.remove(item);
    }
}
