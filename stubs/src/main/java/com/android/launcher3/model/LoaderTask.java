// Stand-in for AOSP Launcher3 com.android.launcher3.model.LoaderTask: loads the installed apps and the favorites table, then binds them.
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.UserHandle;
import android.util.Log;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.backuprestore.LauncherRestoreEventLogger;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.LauncherAppWidgetInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.PackageManagerHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LoaderTask implements Runnable {

    private static final String TAG = "LoaderTask";
    private static final AtomicInteger sIds = new AtomicInteger();

    protected final Context mContext;
    protected final InvariantDeviceProfile mIDP;
    protected final LauncherModel mModel;
    protected final UserCache mUserCache;
    protected final PackageManagerHelper mPmHelper;
    protected final InstallSessionHelper mSessionHelper;
    protected final IconCache mIconCache;
    protected final AllAppsList mBgAllAppsList;
    protected final BgDataModel mBgDataModel;
    protected final LoaderCursor.LoaderCursorFactory mLoaderCursorFactory;
    protected final boolean mIsRestoreFromBackup;
    /** Binds the loaded pages; null when the model binds everything itself once loaded. */
    protected final BaseLauncherBinder mLauncherBinder;
    protected final UserManagerState mUserManagerState;
    /** This launcher's: the items of the pages bound after the visible one, whose icons load late. */
    protected final ArrayList<ItemInfo> mOtherScreenIconRequestInfos = new ArrayList<>();
    /** This launcher's: loads the card widget rows. */
    protected final app.status.CardWidgetLoaderHelper mCardWidgetLoaderHelper;
    /** This launcher's: the log tag of this load. */
    protected final String tagWithId = TAG + "#" + sIds.incrementAndGet();

    /** The stand-in model's loader: it binds the whole model itself once the load finished. */
    public LoaderTask(Context context, LauncherModel model, AllAppsList allAppsList,
            BgDataModel dataModel) {
        this(context, InvariantDeviceProfile.INSTANCE.get(context), model,
                UserCache.getInstance(context), null, null, null, allAppsList, dataModel, null,
                false, null, new UserManagerState());
    }

    public LoaderTask(Context context, InvariantDeviceProfile idp, LauncherModel model,
            UserCache userCache, PackageManagerHelper pmHelper,
            InstallSessionHelper sessionHelper, IconCache iconCache, AllAppsList allAppsList,
            BgDataModel dataModel, LoaderCursor.LoaderCursorFactory loaderCursorFactory,
            boolean isRestoreFromBackup, BaseLauncherBinder launcherBinder,
            UserManagerState userManagerState) {
        mContext = context;
        mIDP = idp;
        mModel = model;
        mUserCache = userCache;
        mPmHelper = pmHelper;
        mSessionHelper = sessionHelper;
        mIconCache = iconCache;
        mBgAllAppsList = allAppsList;
        mBgDataModel = dataModel;
        mLoaderCursorFactory = loaderCursorFactory;
        mIsRestoreFromBackup = isRestoreFromBackup;
        mLauncherBinder = launcherBinder;
        mUserManagerState = userManagerState;
        mCardWidgetLoaderHelper = new app.status.CardWidgetLoaderHelper(context);
    }

    @Override
    public void run() {
        loadAllApps();
        // A database of an older grid name is migrated to the grid in use, once.
        app.upgrade.UpgradeDbTask.INSTANCE.upgradeIfNeeded(mContext, getModelDbController(mContext));
        // A grid changed since the last load moves the stored items to it first.
        if (!getModelDbController(mContext).migrateGridIfNeeded(mModel.getModelDelegate())) {
            Log.w(TAG, "grid migration did not run for " + new DeviceGridState(mIDP));
        }
        getModelDbController(mContext).loadDefaultFavoritesIfNecessary();
        // The database now holds the layout of this grid: the next change migrates from it.
        new DeviceGridState(mIDP).writeToPrefs(mContext);
        prepareLoadWorkspace();
        loadWorkspace(null, null, null, null, null, new LauncherRestoreEventLogger());
        if (mLauncherBinder != null) {
            // The visible page first, then the others.
            bindCurrentScreen();
            bindOtherScreen(new ArrayList<>(mBgAllAppsList.data));
        }
        mModel.onLoadFinished();
    }

    /** The database the items are read from. */
    protected ModelDbController getModelDbController(Context context) {
        return mModel.getModelDbController();
    }

    /** The table the items are read from. */
    protected String getContentTable(Context context) {
        return Favorites.TABLE_NAME;
    }

    /** Runs before the items are read. */
    protected void prepareLoadWorkspace() { }

    /** The rows read first: here every row (this launcher narrows it to the visible page and the dock). */
    protected LoaderCursor loadCurrentScreenData(Context context, ModelDbController dbController,
            LauncherRestoreEventLogger restoreEventLogger) {
        return new LoaderCursor(dbController.query(getContentTable(context), null, null, null,
                Favorites.CONTAINER + ", " + Favorites.RANK), mUserManagerState,
                mIsRestoreFromBackup ? restoreEventLogger : null, context, mIconCache, mIDP,
                mModel, mPmHelper);
    }

    protected void bindCurrentScreen() {
        mLauncherBinder.bindWorkspace(true, false, true);
    }

    protected void bindOtherScreen(List<?> fallbackAppList) {
        mLauncherBinder.bindWorkspace(false, false, false);
    }

    /**
     * Gives the items the icons of their apps; an app the user can no longer see falls back to
     * the one of the same component in fallbackAppList.
     */
    protected void tryLoadWorkspaceIconsInBulk(List<? extends ItemInfo> infos, List<?> fallbackAppList) {
        for (ItemInfo info : infos) {
            if (!(info instanceof WorkspaceItemInfo) || info.getTargetComponent() == null) continue;
            for (Object o : fallbackAppList) {
                if (o instanceof AppInfo && ((AppInfo) o).componentName.equals(info.getTargetComponent())
                        && ((AppInfo) o).user.equals(info.user)) {
                    ((WorkspaceItemInfo) info).bitmap = ((AppInfo) o).bitmap;
                }
            }
        }
    }

    protected void loadAllApps() {
        mBgAllAppsList.clear();
        for (UserHandle user : UserCache.getInstance(mContext).getUserProfiles()) {
            mBgAllAppsList.addPackage(mContext, null, user);
        }
    }

    /**
     * Reads every row, those of loadCurrentScreenData first (the items of the other rows wait in
     * mOtherScreenIconRequestInfos for their icons); rows whose app is no longer installed are
     * deleted.
     */
    protected void loadWorkspace(List<?> allDeepShortcuts, List<?> widgetProvidersMap,
            String currentScreenId, Map<?, ?> pendingTasks, LoaderMemoryLogger memoryLogger,
            LauncherRestoreEventLogger restoreEventLogger) {
        mBgDataModel.clear();
        mOtherScreenIconRequestInfos.clear();
        ModelDbController dbController = getModelDbController(mContext);
        ArrayList<Integer> invalid = new ArrayList<>();
        ArrayList<WorkspaceItemInfo> folderItems = new ArrayList<>();
        HashSet<Integer> loaded = new HashSet<>();
        try (Cursor c = loadCurrentScreenData(mContext, dbController, restoreEventLogger)) {
            readItems(c, loaded, invalid, folderItems, null);
        }
        try (Cursor c = dbController.query(getContentTable(mContext), null, null, null,
                Favorites.CONTAINER + ", " + Favorites.RANK)) {
            readItems(c, loaded, invalid, folderItems, mOtherScreenIconRequestInfos);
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
            dbController.delete(Favorites._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Reads the rows of the selection (a preview's pages and dock) into the data model; the
     * providers of its app widgets go to widgetProviderInfoMap.
     */
    public void loadWorkspaceForPreview(String selection,
            Map<com.android.launcher3.util.ComponentKey, android.appwidget.AppWidgetProviderInfo>
                    widgetProviderInfoMap) {
        loadAllApps();
        mBgDataModel.clear();
        ArrayList<WorkspaceItemInfo> folderItems = new ArrayList<>();
        try (Cursor c = getModelDbController(mContext).query(getContentTable(mContext), null,
                selection, null, Favorites.CONTAINER + ", " + Favorites.RANK)) {
            readItems(c, new HashSet<>(), new ArrayList<>(), folderItems, null);
        }
        for (WorkspaceItemInfo item : folderItems) {
            FolderInfo folder = mBgDataModel.folders.get(item.container);
            if (folder != null) folder.add(item);
        }
        android.appwidget.AppWidgetManager awm = android.appwidget.AppWidgetManager.getInstance(mContext);
        for (ItemInfo item : mBgDataModel.workspaceItems) {
            if (!(item instanceof LauncherAppWidgetInfo)) continue;
            android.appwidget.AppWidgetProviderInfo info =
                    awm.getAppWidgetInfo(((LauncherAppWidgetInfo) item).appWidgetId);
            if (info != null) {
                widgetProviderInfoMap.put(new com.android.launcher3.util.ComponentKey(
                        info.provider, info.getProfile()), info);
            }
        }
    }

    /** The item type of the fork's card widgets (as CardWidgetItemInfo sets it). */
    private static final int CARD_ITEM_TYPE = 100;

    private void readItems(Cursor c, HashSet<Integer> loaded, ArrayList<Integer> invalid,
            ArrayList<WorkspaceItemInfo> folderItems, ArrayList<ItemInfo> lateItems) {
        UserCache userCache = mUserCache;
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndexOrThrow(Favorites._ID));
            if (!loaded.add(id)) continue;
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
                FolderInfo folder = new FolderInfo();
                folder.folderType = c.getInt(c.getColumnIndexOrThrow(Favorites.FOLDER_TYPE));
                String cover = c.getString(c.getColumnIndexOrThrow(Favorites.COVER_VALUE));
                if (cover != null) folder.coverValue = cover;
                item = folder;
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
            } else if (type == CARD_ITEM_TYPE) {
                // The fork's card widgets: the card's widget id and its provider.
                String provider = c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER));
                ComponentName cn = provider == null ? null : ComponentName.unflattenFromString(provider);
                if (cn == null) {
                    invalid.add(id);
                    continue;
                }
                item = new com.taltato.launcher.card.CardWidgetItemInfo(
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
            if (lateItems != null) lateItems.add(item);
            if (item.container > 0 && item instanceof WorkspaceItemInfo) {
                folderItems.add((WorkspaceItemInfo) item);
            }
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
