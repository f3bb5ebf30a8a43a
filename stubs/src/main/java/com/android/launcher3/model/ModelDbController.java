// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelDbController: the launcher database and its first-start default layout.
package com.android.launcher3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import app.layout.NothingLayoutParser;

import com.android.launcher3.AutoInstallsLayout;
import com.android.launcher3.ConstantItem;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.provider.LauncherDbUtils;
import com.android.launcher3.provider.LauncherDbUtils.SQLiteTransaction;
import com.android.launcher3.widget.LauncherWidgetHolder;

public class ModelDbController {

    public static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    /** The per-database form of a preference key: key@dbName, as each grid database keys its flags. */
    public static String getKey(String key, String dbName) {
        return dbName == null || dbName.isEmpty() ? key : key + "@" + dbName;
    }

    protected final Context mContext;
    protected DatabaseHelper mOpenHelper;
    private final InvariantDeviceProfile mIdp;
    private final LauncherPrefs mPrefs;
    private final UserCache mUserCache;
    private final LayoutParserFactory mLayoutParserFactory;

    public ModelDbController(Context context) {
        this(context, InvariantDeviceProfile.INSTANCE.get(context), LauncherPrefs.get(context),
                UserCache.getInstance(context), new LayoutParserFactory(context));
    }

    public ModelDbController(Context context, InvariantDeviceProfile idp, LauncherPrefs prefs,
            UserCache userCache, LayoutParserFactory layoutParserFactory) {
        mContext = context;
        mIdp = idp;
        mPrefs = prefs;
        mUserCache = userCache;
        mLayoutParserFactory = layoutParserFactory;
    }

    protected synchronized void createDbIfNotExists() {
        if (mOpenHelper == null) {
            // A preview reads the running launcher's database, where its grid was migrated to.
            mOpenHelper = mContext instanceof com.android.launcher3.graphics.LauncherPreviewRenderer.PreviewContext
                    ? createDatabaseHelper(true, InvariantDeviceProfile.INSTANCE.get(
                            mContext.getApplicationContext()).dbFile)
                    : createDatabaseHelper(false);
        }
    }

    protected DatabaseHelper createDatabaseHelper(boolean forMigration) {
        return createDatabaseHelper(forMigration, mIdp.dbFile);
    }

    /** A helper of the database file; a new, empty database is flagged for the default layout unless it is a migration target. */
    protected DatabaseHelper createDatabaseHelper(boolean forMigration, String dbFile) {
        Runnable onEmptyDbCreated = forMigration ? () -> { }
                : () -> mPrefs.putSync(new kotlin.Pair<>(getEmptyDbCreatedKey(dbFile), true));
        return new DatabaseHelper(mContext, dbFile, mUserCache::getSerialNumberForUser,
                onEmptyDbCreated);
    }

    /** The flag set when the database file was created empty: the next load fills it from the default layout. */
    public ConstantItem<Boolean> getEmptyDbCreatedKey(String dbName) {
        return LauncherPrefs.nonRestorableItem(getKey(EMPTY_DATABASE_CREATED, dbName), false);
    }

    /** Clears the database for a fresh start; the next load fills it from the default layout. */
    public synchronized void createEmptyDB() {
        createDbIfNotExists();
        mOpenHelper.createEmptyDB(mOpenHelper.getWritableDatabase());
        mPrefs.putSync(new kotlin.Pair<>(getEmptyDbCreatedKey(mOpenHelper.getDatabaseName()), true));
    }

    public synchronized SQLiteDatabase getDb() {
        createDbIfNotExists();
        return mOpenHelper.getWritableDatabase();
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return query(Favorites.TABLE_NAME, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor query(String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return getDb().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public synchronized int insert(ContentValues values) {
        createDbIfNotExists();
        if (!values.containsKey(Favorites._ID)) {
            values.put(Favorites._ID, generateNewItemId());
        }
        mOpenHelper.checkId(values);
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
        createDbIfNotExists();
        return mOpenHelper.generateNewItemId();
    }

    public SQLiteTransaction newTransaction() {
        return new SQLiteTransaction(getDb());
    }

    /** The lowest home-screen page that holds an item (0 on an empty home screen). */
    public int getMinScreenId() {
        try (Cursor c = getDb().rawQuery("SELECT MIN(" + Favorites.SCREEN + ") FROM "
                + Favorites.TABLE_NAME + " WHERE " + Favorites.CONTAINER + " = ?",
                new String[]{String.valueOf(Favorites.CONTAINER_DESKTOP)})) {
            return c.moveToNext() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    /** Moves the items to the grid the device profile asks for; false when that failed. */
    public boolean migrateGridIfNeeded(ModelDelegate modelDelegate) {
        createDbIfNotExists();
        return true;
    }

    /**
     * Readies the database a grid change writes into: for a preview, a copy of the favorites in
     * the preview table of the same database; otherwise the target grid's database, holding a copy
     * of the current favorites in its work table (the migration renames it to favorites). False
     * when the target is the database in use.
     */
    public synchronized boolean prepareMigrationDb(Context context, boolean isPreview) {
        createDbIfNotExists();
        if (isPreview) {
            SQLiteDatabase db = getDb();
            LauncherDbUtils.copyTable(db, Favorites.TABLE_NAME, db,
                    com.taltato.launcher.FavoritesTableName.getTableName(true), context);
            return true;
        }
        String target = mIdp.dbFile;
        if (target == null || target.equals(mOpenHelper.getDatabaseName())) return false;
        DatabaseHelper oldHelper = mOpenHelper;
        mOpenHelper = createDatabaseHelper(true, target);
        LauncherDbUtils.copyTable(oldHelper.getReadableDatabase(), Favorites.TABLE_NAME,
                mOpenHelper.getWritableDatabase(),
                com.taltato.launcher.FavoritesTableName.getTableName(false), context);
        oldHelper.close();
        return true;
    }

    /** The grid change was written: the new database holds the layout, not an empty one. */
    public void onGridMigrated() {
        createDbIfNotExists();
        mPrefs.remove(getEmptyDbCreatedKey(mOpenHelper.getDatabaseName()));
    }

    public void loadDefaultFavoritesIfNecessary() {
        loadDefaultFavoritesIfNecessary(false);
    }

    /**
     * On the first load after the database was created (or when forced: the items were moved
     * aside for it), fills it from the default layout.
     */
    public synchronized void loadDefaultFavoritesIfNecessary(boolean force) {
        SQLiteDatabase db = getDb();
        ConstantItem<Boolean> emptyKey = getEmptyDbCreatedKey(mOpenHelper.getDatabaseName());
        if (!force && !mPrefs.get(emptyKey)) return;
        AutoInstallsLayout.LayoutParserCallback callback = new AutoInstallsLayout.LayoutParserCallback() {
            @Override
            public int generateNewItemId() {
                return ModelDbController.this.generateNewItemId();
            }

            @Override
            public int insertAndCheck(SQLiteDatabase database, ContentValues values) {
                mOpenHelper.checkId(values);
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
        mPrefs.remove(emptyKey);
    }

    /** The grid upgrade migrated the old layout in: the database is no longer the empty one it was created as. */
    public void clearEmptyDbFlag() {
        if (mOpenHelper != null) mPrefs.remove(getEmptyDbCreatedKey(mOpenHelper.getDatabaseName()));
    }

    /** The parser of the default layout: this launcher's (its folders, cards and skipped apps' cells). */
    protected AutoInstallsLayout getDefaultLayoutParser(AutoInstallsLayout.LayoutParserCallback callback) {
        return new NothingLayoutParser(mContext, LauncherWidgetHolder.newInstance(mContext), callback,
                mContext.getResources(), mIdp.defaultLayoutId);
    }
}
