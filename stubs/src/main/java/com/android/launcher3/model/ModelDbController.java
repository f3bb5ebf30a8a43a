// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelDbController: the launcher database and its first-start default layout.
package com.android.launcher3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;

import com.android.launcher3.AutoInstallsLayout;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.widget.LauncherWidgetHolder;

public class ModelDbController {

    public static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    /** The per-database form of a preference key: key@dbName, as each grid database keys its flags. */
    public static String getKey(String key, String dbName) {
        return dbName == null || dbName.isEmpty() ? key : key + "@" + dbName;
    }

    protected final Context mContext;
    protected SQLiteOpenHelper mOpenHelper;
    private int mMaxItemId = -1;

    public ModelDbController(Context context) {
        mContext = context;
    }

    public synchronized SQLiteDatabase getDb() {
        if (mOpenHelper == null) {
            mOpenHelper = createDatabaseHelper();
        }
        return mOpenHelper.getWritableDatabase();
    }

    protected SQLiteOpenHelper createDatabaseHelper() {
        String dbFile = InvariantDeviceProfile.INSTANCE.get(mContext).dbFile;
        long userSerial = UserCache.getInstance(mContext)
                .getSerialNumberForUser(Process.myUserHandle());
        return new SQLiteOpenHelper(mContext, dbFile, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Favorites.addTableToDb(db, userSerial, false);
                // A new, empty database gets the default layout on the next load.
                LauncherPrefs.getPrefs(mContext).edit()
                        .putBoolean(EMPTY_DATABASE_CREATED, true).commit();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return getDb().query(Favorites.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    public synchronized int insert(ContentValues values) {
        if (!values.containsKey(Favorites._ID)) {
            values.put(Favorites._ID, generateNewItemId());
        }
        long row = getDb().insert(Favorites.TABLE_NAME, null, values);
        return row < 0 ? -1 : values.getAsInteger(Favorites._ID);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return getDb().update(Favorites.TABLE_NAME, values, selection, selectionArgs);
    }

    public int delete(String selection, String[] selectionArgs) {
        return getDb().delete(Favorites.TABLE_NAME, selection, selectionArgs);
    }

    public synchronized int generateNewItemId() {
        if (mMaxItemId < 0) {
            try (Cursor c = getDb().rawQuery(
                    "SELECT MAX(" + Favorites._ID + ") FROM " + Favorites.TABLE_NAME, null)) {
                mMaxItemId = c.moveToNext() ? c.getInt(0) : 0;
            }
        }
        return ++mMaxItemId;
    }

    /** On the first load after the database was created, fills it from the default layout. */
    public synchronized void loadDefaultFavoritesIfNecessary() {
        SQLiteDatabase db = getDb();
        if (!LauncherPrefs.getPrefs(mContext).getBoolean(EMPTY_DATABASE_CREATED, false)) return;
        AutoInstallsLayout.LayoutParserCallback callback = new AutoInstallsLayout.LayoutParserCallback() {
            @Override
            public int generateNewItemId() {
                return ModelDbController.this.generateNewItemId();
            }

            @Override
            public int insertAndCheck(SQLiteDatabase database, ContentValues values) {
                return database.insert(Favorites.TABLE_NAME, null, values) < 0
                        ? -1 : values.getAsInteger(Favorites._ID);
            }
        };
        db.beginTransaction();
        try {
            getDefaultLayoutParser(callback).loadLayout(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        LauncherPrefs.getPrefs(mContext).edit().remove(EMPTY_DATABASE_CREATED).commit();
    }

    /** The parser of the default layout; the app's own layout parser takes this place when it joins. */
    protected AutoInstallsLayout getDefaultLayoutParser(AutoInstallsLayout.LayoutParserCallback callback) {
        InvariantDeviceProfile idp = InvariantDeviceProfile.INSTANCE.get(mContext);
        return new AutoInstallsLayout(mContext, LauncherWidgetHolder.newInstance(mContext), callback, mContext.getResources(),
                idp.defaultLayoutId, AutoInstallsLayout.TAG_FAVORITES);
    }
}
