// Stand-in for AOSP Launcher3 com.android.launcher3.accessibility.LauncherAccessibilityDelegate: its "add to home screen" action, which puts an item in the first free cells of the home screen pages (a new page when all are full).
package com.android.launcher3.accessibility;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.Workspace;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import java.util.Collections;
import java.util.function.Consumer;

public class LauncherAccessibilityDelegate extends android.view.View.AccessibilityDelegate {

    private final Launcher mLauncher;

    public LauncherAccessibilityDelegate(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Adds the item to the first page with room for its span, and runs the callback with it once
     * it is placed. Returns false when it could not be placed.
     */
    public boolean addToWorkspace(ItemInfo item, boolean accessibility,
            Consumer<ItemInfo> finishCallback) {
        Workspace<?> workspace = mLauncher.getWorkspace();
        int spanX = Math.max(1, item.spanX);
        int spanY = Math.max(1, item.spanY);
        int screenId = -1;
        int[] cell = null;
        for (int i = 0; i < workspace.getPageCount() && cell == null; i++) {
            screenId = workspace.getScreenIdForPageIndex(i);
            cell = workspace.getScreenWithId(screenId).findNearestVacantArea(0, 0, spanX, spanY, null);
        }
        if (cell == null) {
            int maxId = -1;
            for (int i = 0; i < workspace.getPageCount(); i++) {
                maxId = Math.max(maxId, workspace.getScreenIdForPageIndex(i));
            }
            screenId = maxId + 1;
            CellLayout page = workspace.insertNewWorkspaceScreen(screenId);
            cell = page.findNearestVacantArea(0, 0, spanX, spanY, null);
            if (cell == null) return false;
        }
        if (item instanceof PendingAddItemInfo) {
            if (!mLauncher.addPendingItem((PendingAddItemInfo) item, Favorites.CONTAINER_DESKTOP,
                    screenId, cell, spanX, spanY)) {
                return false;
            }
        } else if (item instanceof WorkspaceItemInfo) {
            WorkspaceItemInfo info = (WorkspaceItemInfo) item;
            mLauncher.getModelWriter().addItemToDatabase(info, Favorites.CONTAINER_DESKTOP,
                    screenId, cell[0], cell[1]);
            mLauncher.bindItems(Collections.singletonList(info));
        } else {
            return false;
        }
        workspace.snapToPage(workspace.getPageIndexForScreenId(screenId));
        if (finishCallback != null) finishCallback.accept(item);
        return true;
    }
}
