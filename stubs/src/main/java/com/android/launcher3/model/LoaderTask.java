// Stand-in for AOSP Launcher3 com.android.launcher3.model.LoaderTask: loads the installed apps and the favorites table, then binds them.
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.UserHandle;
import android.util.Log;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.LauncherAppWidgetInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.pm.UserCache;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class LoaderTask implements Runnable {

    private static final String TAG = "LoaderTask";

    protected final Context mContext;
    protected final LauncherModel mModel;
    protected final AllAppsList mBgAllAppsList;
    protected final BgDataModel mBgDataModel;
    protected final ModelDbController mDbController;

    public LoaderTask(Context context, LauncherModel model, AllAppsList allAppsList,
            BgDataModel dataModel, ModelDbController dbController) {
        mContext = context;
        mModel = model;
        mBgAllAppsList = allAppsList;
        mBgDataModel = dataModel;
        mDbController = dbController;
    }

    @Override
    public void run() {
        loadAllApps();
        mDbController.loadDefaultFavoritesIfNecessary();
        loadWorkspace();
        mModel.onLoadFinished();
    }

    protected void loadAllApps() {
        mBgAllAppsList.clear();
        for (UserHandle user : UserCache.getInstance(mContext).getUserProfiles()) {
            mBgAllAppsList.addPackage(mContext, null, user);
        }
    }

    /** Reads every row; rows whose app is no longer installed are deleted. */
    protected void loadWorkspace() {
        mBgDataModel.clear();
        UserCache userCache = UserCache.getInstance(mContext);
        ArrayList<Integer> invalid = new ArrayList<>();
        ArrayList<WorkspaceItemInfo> folderItems = new ArrayList<>();
        try (Cursor c = mDbController.query(null, null, null,
                Favorites.CONTAINER + ", " + Favorites.RANK)) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow(Favorites._ID));
                int type = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
                UserHandle user = userCache.getUserForSerialNumber(
                        c.getLong(c.getColumnIndexOrThrow(Favorites.PROFILE_ID)));
                ItemInfo item;
                if (type == Favorites.ITEM_TYPE_APPLICATION) {
                    AppInfo app = findApp(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), user);
                    if (app == null) {
                        invalid.add(id);
                        continue;
                    }
                    item = app.makeWorkspaceItem();
                } else if (type == Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                    // A deep shortcut an app published, put on home from its popup.
                    WorkspaceItemInfo shortcut = new WorkspaceItemInfo();
                    shortcut.itemType = type;
                    shortcut.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                    try {
                        shortcut.intent = Intent.parseUri(
                                c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
                    } catch (URISyntaxException | NullPointerException e) {
                        invalid.add(id);
                        continue;
                    }
                    item = shortcut;
                } else if (type == Favorites.ITEM_TYPE_FOLDER) {
                    item = new FolderInfo();
                    item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                } else if (type == Favorites.ITEM_TYPE_APPWIDGET) {
                    String provider = c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER));
                    ComponentName cn = provider == null ? null : ComponentName.unflattenFromString(provider);
                    if (cn == null) {
                        invalid.add(id);
                        continue;
                    }
                    item = new LauncherAppWidgetInfo(
                            c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)), cn);
                } else {
                    Log.d(TAG, "Unknown item type " + type + " for " + id);
                    continue;
                }
                item.id = id;
                item.user = user == null ? item.user : user;
                item.container = c.getInt(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                item.screenId = c.getInt(c.getColumnIndexOrThrow(Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                item.rank = c.getInt(c.getColumnIndexOrThrow(Favorites.RANK));
                mBgDataModel.addItem(item);
                if (item.container > 0 && item instanceof WorkspaceItemInfo) {
                    folderItems.add((WorkspaceItemInfo) item);
                }
            }
        }
        for (WorkspaceItemInfo item : folderItems) {
            FolderInfo folder = mBgDataModel.folders.get(item.container);
            if (folder != null) {
                folder.add(item);
            } else {
                mBgDataModel.removeItem(item);
                invalid.add(item.id);
            }
        }
        for (int id : invalid) {
            mDbController.delete(Favorites._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    private AppInfo findApp(String intentUri, UserHandle user) {
        if (intentUri == null || user == null) return null;
        try {
            ComponentName cn = Intent.parseUri(intentUri, 0).getComponent();
            for (AppInfo app : mBgAllAppsList.data) {
                if (app.componentName.equals(cn) && app.user.equals(user)) return app;
            }
        } catch (URISyntaxException e) {
            Log.d(TAG, "Invalid intent " + intentUri, e);
        }
        return null;
    }

    /** Makes the loader for one load of the model (the binder and user states are per load). */
    public interface LoaderTaskFactory {
        LoaderTask newLoaderTask(BaseLauncherBinder launcherBinder, UserManagerState userManagerState);
    }
}
