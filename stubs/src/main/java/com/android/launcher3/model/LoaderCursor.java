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
import com.android.launcher3.util.PackageManagerHelper;

public class LoaderCursor extends CursorWrapper {

    /** This launcher's: the columns the loader reads of an item row. */
    public static final String[] WORK_SPACE_PROJECTS = {Favorites._ID, Favorites.TITLE,
            Favorites.INTENT, Favorites.CONTAINER, Favorites.SCREEN, Favorites.CELLX,
            Favorites.CELLY, Favorites.SPANX, Favorites.SPANY, Favorites.ITEM_TYPE,
            Favorites.APPWIDGET_ID, Favorites.APPWIDGET_PROVIDER, Favorites.PROFILE_ID,
            Favorites.RANK, Favorites.FOLDER_TYPE};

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

    /** Makes a LoaderCursor over a query of the favorites table (the assisted arguments). */
    public interface LoaderCursorFactory {
        LoaderCursor createLoaderCursor(Cursor cursor, UserManagerState userManagerState,
                @Nullable LauncherRestoreEventLogger restoreEventLogger);
    }
}
