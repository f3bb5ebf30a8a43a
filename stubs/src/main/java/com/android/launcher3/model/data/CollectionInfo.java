// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.CollectionInfo: an item that holds other items (a folder), with the apps among them.
package com.android.launcher3.model.data;

import java.util.ArrayList;

public abstract class CollectionInfo extends ItemInfo {

    /** The apps the collection holds. */
    public abstract ArrayList<WorkspaceItemInfo> getAppContents();
}
