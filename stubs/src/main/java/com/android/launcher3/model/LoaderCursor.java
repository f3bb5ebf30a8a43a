// Stand-in for AOSP Launcher3 com.android.launcher3.model.LoaderCursor: a cursor over the favorites table that the loader reads items from.
package com.android.launcher3.model;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.backuprestore.LauncherRestoreEventLogger;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.ContentWriter;
import com.android.launcher3.util.PackageManagerHelper;

import android.content.ContentValues;
import android.os.UserHandle;
import android.util.Log;

public class LoaderCursor extends CursorWrapper {

    /** This launcher's: the columns the loader reads of an item row. */
    public static final String[] WORK_SPACE_PROJECTS = {Favorites._ID, Favorites.TITLE,
            Favorites.INTENT, Favorites.CONTAINER, Favorites.SCREEN, Favorites.CELLX,
            Favorites.CELLY, Favorites.SPANX, Favorites.SPANY, Favorites.ITEM_TYPE,
            Favorites.APPWIDGET_ID, Favorites.APPWIDGET_PROVIDER, Favorites.PROFILE_ID,
            Favorites.RANK, Favorites.FOLDER_TYPE, Favorites.COVER_VALUE};

    public final Context mContext;
    public final UserManagerState mUserManagerState;
    @Nullable
    public final LauncherRestoreEventLogger mRestoreEventLogger;
    protected final IconCache mIconCache;
    protected final InvariantDeviceProfile mIDP;
    protected final LauncherModel mModel;
    protected final PackageManagerHelper mPmHelper;

    public LoaderCursor(Cursor cursor, UserManagerState userManagerState,
            @Nullable LauncherRestoreEventLogger restoreEventLogger, Context context,
            IconCache iconCache, InvariantDeviceProfile idp, LauncherModel model,
            PackageManagerHelper pmHelper) {
        super(cursor);
        mUserManagerState = userManagerState;
        mRestoreEventLogger = restoreEventLogger;
        mContext = context;
        mIconCache = iconCache;
        mIDP = idp;
        mModel = model;
        mPmHelper = pmHelper;
    }

    private int getInt(String column, int fallback) {
        int index = getColumnIndex(column);
        return index < 0 ? fallback : getInt(index);
    }

    /** The user of the current row (its profile serial number). */
    public UserHandle getUser() {
        return UserCache.getInstance(mContext).getUserForSerialNumber(
                getLong(getColumnIndexOrThrow(Favorites.PROFILE_ID)));
    }

    /** The restore flag of the current row (0 when the query did not read it). */
    public int getRestoreFlag() {
        return getInt(Favorites.RESTORED, 0);
    }

    public boolean isOnWorkspaceOrHotseat() {
        int container = getInt(Favorites.CONTAINER, 0);
        return container == Favorites.CONTAINER_DESKTOP || container == Favorites.CONTAINER_HOTSEAT;
    }

    /** Copies the current row's id, place and size to the item. */
    public void applyCommonProperties(ItemInfo info) {
        info.id = getInt(Favorites._ID, info.id);
        info.container = getInt(Favorites.CONTAINER, info.container);
        info.screenId = getInt(Favorites.SCREEN, info.screenId);
        info.cellX = getInt(Favorites.CELLX, info.cellX);
        info.cellY = getInt(Favorites.CELLY, info.cellY);
        info.spanX = getInt(Favorites.SPANX, info.spanX);
        info.spanY = getInt(Favorites.SPANY, info.spanY);
        info.rank = getInt(Favorites.RANK, info.rank);
    }

    /** Deletes the current row from the database. */
    public void markDeleted(String reason, String errorType) {
        Log.d("LoaderCursor", reason + " (" + errorType + ")");
        mModel.getModelDbController().delete(Favorites._ID + "=?",
                new String[]{String.valueOf(getInt(Favorites._ID, -1))});
    }

    /** Writes column values to the current row once committed. */
    public ContentWriter updater() {
        int id = getInt(Favorites._ID, -1);
        ContentValues values = new ContentValues();
        return new ContentWriter(values, () -> mModel.getModelDbController().update(values,
                Favorites._ID + "=?", new String[]{String.valueOf(id)}));
    }

    /** Adds the loaded item to the data model. */
    public void checkAndAddItem(ItemInfo info, BgDataModel dataModel,
            @Nullable LoaderMemoryLogger logger) {
        dataModel.addItem(info);
    }

    /** Makes a LoaderCursor over a query of the favorites table (the assisted arguments). */
    public interface LoaderCursorFactory {
        LoaderCursor createLoaderCursor(Cursor cursor, UserManagerState userManagerState,
                @Nullable LauncherRestoreEventLogger restoreEventLogger);
    }
}
