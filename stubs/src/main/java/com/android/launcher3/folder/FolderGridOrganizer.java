// Stand-in for AOSP Launcher3 com.android.launcher3.folder.FolderGridOrganizer: which of a folder's items each page, and its icon preview, shows.
package com.android.launcher3.folder;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.model.data.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderGridOrganizer {

    private final int mMaxItemsPerPage;

    private FolderGridOrganizer(int columns, int rows) {
        mMaxItemsPerPage = columns * rows;
    }

    public static FolderGridOrganizer createFolderGridOrganizer(DeviceProfile dp) {
        return new FolderGridOrganizer(dp.inv.numFolderColumns[0], dp.inv.numFolderRows[0]);
    }

    public FolderGridOrganizer setFolderInfo(FolderInfo info) {
        return this;
    }

    /** The items of the page the preview draws: its first ones, up to the preview's count. */
    public <T> List<T> previewItemsForPage(int page, List<T> contents) {
        List<T> result = new ArrayList<>();
        int start = page * mMaxItemsPerPage;
        int end = Math.min(contents.size(), Math.min(start + mMaxItemsPerPage,
                start + FolderIcon.MAX_NUM_ITEMS_IN_PREVIEW));
        for (int i = start; i < end; i++) result.add(contents.get(i));
        return result;
    }
}
