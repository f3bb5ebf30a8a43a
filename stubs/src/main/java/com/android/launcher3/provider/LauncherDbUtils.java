// Stand-in for AOSP Launcher3 com.android.launcher3.provider.LauncherDbUtils: queries over the favorites table (with this launcher's reflow look-ups).
package com.android.launcher3.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.pm.UserCache;

public class LauncherDbUtils {

    private static final String[] REPLACEMENT_COLUMNS = {Favorites._ID, Favorites.TITLE,
            Favorites.INTENT, Favorites.SCREEN, Favorites.CELLX, Favorites.CELLY};

    private static final String DESKTOP_APP = Favorites.CONTAINER + " = " + Favorites.CONTAINER_DESKTOP
            + " AND " + Favorites.ITEM_TYPE + " = " + Favorites.ITEM_TYPE_APPLICATION;

    /** The first home-screen app after the cell (cellX, cellY) on the screen, in reading order. */
    public static Cursor queryReplacementItemCursor(SQLiteDatabase db, int screen,
            Integer cellX, Integer cellY) {
        int x = cellX == null ? 0 : cellX;
        int y = cellY == null ? 0 : cellY;
        return db.query(Favorites.TABLE_NAME, REPLACEMENT_COLUMNS,
                DESKTOP_APP + " AND " + Favorites.SCREEN + " = ? AND (" + Favorites.CELLY + " > ? OR ("
                        + Favorites.CELLY + " = ? AND " + Favorites.CELLX + " > ?))",
                new String[]{String.valueOf(screen), String.valueOf(y), String.valueOf(y),
                        String.valueOf(x)},
                null, null, Favorites.CELLY + ", " + Favorites.CELLX, "1");
    }

    /** The first home-screen app on a page after the screen, in reading order. */
    public static Cursor queryCrossScreenReplacementCursor(SQLiteDatabase db, int screen) {
        return db.query(Favorites.TABLE_NAME, REPLACEMENT_COLUMNS,
                DESKTOP_APP + " AND " + Favorites.SCREEN + " > ?",
                new String[]{String.valueOf(screen)},
                null, null, Favorites.SCREEN + ", " + Favorites.CELLY + ", " + Favorites.CELLX, "1");
    }

    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /** Replaces toTable (in toDb) by a copy of fromTable (in fromDb, which may be the same database). */
    public static void copyTable(SQLiteDatabase fromDb, String fromTable, SQLiteDatabase toDb,
            String toTable, Context context) {
        long userSerial = UserCache.getInstance(context)
                .getSerialNumberForUser(Process.myUserHandle());
        dropTable(toDb, toTable);
        Favorites.addTableToDb(toDb, userSerial, false, toTable);
        if (fromDb != toDb) {
            toDb.execSQL("ATTACH DATABASE ? AS from_db", new Object[]{fromDb.getPath()});
            toDb.execSQL("INSERT INTO " + toTable + " SELECT * FROM from_db." + fromTable);
            toDb.execSQL("DETACH DATABASE from_db");
        } else {
            toDb.execSQL("INSERT INTO " + toTable + " SELECT * FROM " + fromTable);
        }
    }

    /** A transaction on the database: commit() marks it successful, close() ends it. */
    public static class SQLiteTransaction implements AutoCloseable {
        private final SQLiteDatabase mDb;

        public SQLiteTransaction(SQLiteDatabase db) {
            mDb = db;
            db.beginTransaction();
        }

        public void commit() {
            mDb.setTransactionSuccessful();
        }

        @Override
        public void close() {
            mDb.endTransaction();
        }

        public SQLiteDatabase getDb() {
            return mDb;
        }
    }
}
