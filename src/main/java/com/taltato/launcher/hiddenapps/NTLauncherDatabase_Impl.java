/*
 * Defines the Room SQLite database holding the app_status and private_app tables at schema version
 * 5. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and checks both tables.
 * The delegate's onOpen stores the open connection and starts the invalidation tracker, which
 * watches both tables so observers hear of writes. clearAllTables empties both tables in one
 * transaction, then checkpoints and vacuums the file. The two DAO getters build their
 * implementation on first use and share it afterwards, guarded by this object's lock.
 */
package com.taltato.launcher.hiddenapps;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.privatespace.PrivateAppDao;
import app.privatespace.PrivateAppDao_Impl;
import app.status.AppStatusDao;
import app.status.AppStatusDaoImpl;

/**
 * The database class Room generates for NTLauncherDatabase (version 5): the app_status and
 * private_app tables, their schema check and the DAOs.
 */
public final class NTLauncherDatabase_Impl extends NTLauncherDatabase {
    private static final String IDENTITY_HASH = "6a4f1c0e2b9d4e7f8a1b3c5d7e9f0a2b";

    /**
     * Volatile so the unlocked fast-path read in the getter sees a fully built DAO published by
     * another thread.
     */
    private volatile AppStatusDao _appStatusDao;
    private volatile PrivateAppDao _privateAppDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper calls createAllTables for a new file, runs migrations up to version 5 on
        // an older one, then calls onValidateSchema; dropAllTables is used only when a destructive
        // migration is allowed.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The composite primary key (intent, profileId) allows one row per intent per
                // profile; its column order must match the primary key positions 1 and 2 checked
                // in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_status` (`intent` TEXT NOT NULL, `profileId` INTEGER NOT NULL, `title` TEXT, `restored` INTEGER NOT NULL, `type` INTEGER NOT NULL, `category` TEXT NOT NULL, `category_version` INTEGER NOT NULL, `category_source` TEXT NOT NULL, `modified` INTEGER NOT NULL, `app_event` TEXT NOT NULL, PRIMARY KEY(`intent`, `profileId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `private_app` (`modified` INTEGER NOT NULL, `package` TEXT NOT NULL, `user` INTEGER NOT NULL, PRIMARY KEY(`package`, `user`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // INSERT OR REPLACE on a fixed id keeps a single row in the master table, so
                // recreating the tables overwrites the stored hash instead of adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app_status`");
                db.execSQL("DROP TABLE IF EXISTS `private_app`");
                // mCallbacks is null when no callbacks were added to the builder, so each loop
                // below is guarded; listeners hear of the drop only after both tables are gone.
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and the tracker set up on it before any callback's
                // onOpen runs, so callbacks already see a database whose writes are tracked.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected app_status columns: intent and profileId are primary key positions 1
                // and 2, the others 0, and title is the only nullable column. TableInfo.read takes
                // the real table from the file and equals compares columns, foreign keys and
                // indices, so a file missing app_event, for example, fails with both layouts in
                // the message.
                HashMap<String, TableInfo.Column> statusColumns = new HashMap<>(10);
                statusColumns.put("intent", new TableInfo.Column("intent", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("restored", new TableInfo.Column("restored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("category_version", new TableInfo.Column("category_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("category_source", new TableInfo.Column("category_source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                statusColumns.put("app_event", new TableInfo.Column("app_event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo statusInfo = new TableInfo("app_status", statusColumns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo statusExisting = TableInfo.read(db, "app_status");
                if (!statusInfo.equals(statusExisting)) {
                    // A false result makes Room fail the open with this message rather than use a
                    // table whose layout differs from the entity.
                    return new RoomOpenHelper.ValidationResult(false,
                            "app_status(app.status.AppStatusInfo).\n Expected:\n" + statusInfo + "\n Found:\n" + statusExisting);
                }
                // private_app is keyed by (package, user) at positions 1 and 2; modified is a
                // plain non-null column.
                HashMap<String, TableInfo.Column> privateColumns = new HashMap<>(3);
                privateColumns.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                privateColumns.put("package", new TableInfo.Column("package", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                privateColumns.put("user", new TableInfo.Column("user", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo privateInfo = new TableInfo("private_app", privateColumns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo privateExisting = TableInfo.read(db, "private_app");
                if (!privateInfo.equals(privateExisting)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "private_app(app.privatespace.PrivateAppInfo).\n Expected:\n" + privateInfo + "\n Found:\n" + privateExisting);
                }
                // Reached only when both tables match; any difference returns above before the
                // second table is read.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, "a1b2c3d4e5f60718293a4b5c6d7e8f90");
        // config.name is the database file name, or null for an in-memory database; the factory
        // from the builder builds the helper that runs openCallback.
        SupportSQLiteOpenHelper.Configuration configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, java.util.Set<String>> viewTables = new HashMap<>(0);
        // No shadow tables or views exist, so both maps stay empty and only the two named tables
        // are watched.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "app_status", "private_app");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since the deletes and VACUUM below block.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables end up empty or, on
            // failure, neither changes.
            beginTransaction();
            db.execSQL("DELETE FROM `app_status`");
            db.execSQL("DELETE FROM `private_app`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs after the transaction has ended: the full checkpoint moves the WAL's pages into
            // the main file, and VACUUM runs only outside any transaction because SQLite refuses
            // it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> result = new HashMap<>();
        // Neither DAO needs a type converter, so each maps to an empty list.
        result.put(AppStatusDao.class, Arrays.<Class<?>>asList());
        result.put(PrivateAppDao.class, Arrays.<Class<?>>asList());
        return result;
    }

    @Override
    public AppStatusDao getAppStatusDao() {
        // Double-checked creation: the unlocked read serves the common case, and the second check
        // under the lock keeps two threads from each building a DAO.
        if (_appStatusDao != null) {
            return _appStatusDao;
        }
        synchronized (this) {
            if (_appStatusDao == null) {
                _appStatusDao = new AppStatusDaoImpl(this);
            }
            return _appStatusDao;
        }
    }

    @Override
    public PrivateAppDao getPrivateAppDao() {
        // Same double-checked creation as getAppStatusDao, sharing this object's lock.
        if (_privateAppDao != null) {
            return _privateAppDao;
        }
        synchronized (this) {
            if (_privateAppDao == null) {
                _privateAppDao = new PrivateAppDao_Impl(this);
            }
            return _privateAppDao;
        }
    }
}
