// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelWriter: writes item changes to the model and the database.
package com.android.launcher3.model;

import android.content.ContentValues;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.util.Executors;

import java.util.ArrayList;
import java.util.Collection;

public class ModelWriter {

    private final BgDataModel mBgDataModel;
    private final ModelDbController mDbController;
    /** The model written to; a delete that is undone reloads it. */
    public LauncherModel mModel;
    /** While true, deletes wait in mDeleteRunnables until committed or aborted (the undo bar). */
    private boolean mPreparingToUndo;
    private final ArrayList<Runnable> mDeleteRunnables = new ArrayList<>();

    public ModelWriter(BgDataModel dataModel, ModelDbController dbController) {
        mBgDataModel = dataModel;
        mDbController = dbController;
    }

    public void addItemToDatabase(ItemInfo item, int container, int screenId, int cellX, int cellY) {
        place(item, container, screenId, cellX, cellY);
        item.id = mDbController.generateNewItemId();
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        values.put(Favorites._ID, item.id);
        mBgDataModel.addItem(item);
        Executors.MODEL_EXECUTOR.execute(() -> mDbController.insert(values));
    }

    public void moveItemInDatabase(ItemInfo item, int container, int screenId, int cellX, int cellY) {
        mBgDataModel.removeItem(item);
        // An icon leaving a folder leaves its contents.
        FolderInfo oldFolder = item.container > 0 && item.container != container
                ? mBgDataModel.folders.get(item.container) : null;
        if (oldFolder != null && item instanceof WorkspaceItemInfo) {
            oldFolder.remove((WorkspaceItemInfo) item);
        }
        place(item, container, screenId, cellX, cellY);
        mBgDataModel.addItem(item);
        ContentValues values = new ContentValues();
        values.put(Favorites.CONTAINER, item.container);
        values.put(Favorites.SCREEN, item.screenId);
        values.put(Favorites.CELLX, item.cellX);
        values.put(Favorites.CELLY, item.cellY);
        values.put(Favorites.RANK, item.rank);
        String[] args = {String.valueOf(item.id)};
        Executors.MODEL_EXECUTOR.execute(() -> mDbController.update(values, Favorites._ID + "=?", args));
    }

    /** Writes every field of the item to its row. */
    public void updateItemInDatabase(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        String[] args = {String.valueOf(item.id)};
        Executors.MODEL_EXECUTOR.execute(() -> mDbController.update(values, Favorites._ID + "=?", args));
    }

    /** Removes the items (and the icons of removed folders) from the model and the database. */
    public void deleteItemsFromDatabase(Collection<? extends ItemInfo> items) {
        if (mPreparingToUndo) {
            ArrayList<ItemInfo> held = new ArrayList<>(items);
            mDeleteRunnables.add(() -> deleteNow(held));
        } else {
            deleteNow(items);
        }
    }

    private void deleteNow(Collection<? extends ItemInfo> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ItemInfo item : items) {
            mBgDataModel.removeItem(item);
            ids.add(item.id);
            if (item instanceof FolderInfo) {
                for (ItemInfo child : ((FolderInfo) item).contents) {
                    mBgDataModel.removeItem(child);
                    ids.add(child.id);
                }
            }
            if (item.container > 0) {
                FolderInfo folder = mBgDataModel.folders.get(item.container);
                if (folder != null && item instanceof WorkspaceItemInfo) {
                    folder.remove((WorkspaceItemInfo) item);
                }
            }
        }
        Executors.MODEL_EXECUTOR.execute(() -> {
            for (int id : ids) {
                mDbController.delete(Favorites._ID + "=?", new String[]{String.valueOf(id)});
            }
        });
    }

    /** Runs r with the deletes: held while an undo is possible, dropped if it is undone. */
    public void enqueueDeleteRunnable(Runnable r) {
        if (mPreparingToUndo) mDeleteRunnables.add(r); else r.run();
    }

    /** Deletes from now on wait until commitDelete (they are done) or abortDelete (they are not). */
    public void prepareToUndoDelete() {
        if (!mPreparingToUndo) mDeleteRunnables.clear();
        mPreparingToUndo = true;
    }

    public void commitDelete() {
        mPreparingToUndo = false;
        for (Runnable delete : mDeleteRunnables) delete.run();
        mDeleteRunnables.clear();
    }

    /** The held deletes are dropped and the model reloads, so the items show again. */
    public void abortDelete() {
        mPreparingToUndo = false;
        mDeleteRunnables.clear();
        if (mModel != null) mModel.forceReload();
    }

    private static void place(ItemInfo item, int container, int screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
    }
}
