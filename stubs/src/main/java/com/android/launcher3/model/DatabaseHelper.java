// Stand-in for AOSP Launcher3 com.android.launcher3.model.DatabaseHelper: the open helper of one launcher database file (its favorites table and item ids).
package com.android.launcher3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings.Favorites;

import java.util.function.ToLongFunction;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int SCHEMA_VERSION = 1;

    private final ToLongFunction<UserHandle> mUserSerialProvider;
    private final Runnable mOnEmptyDbCreateCallback;
    private int mMaxItemId = -1;

    public DatabaseHelper(Context context, String dbName,
            ToLongFunction<UserHandle> userSerialProvider, Runnable onEmptyDbCreateCallback) {
        super(context, dbName, null, SCHEMA_VERSION);
        mUserSerialProvider = userSerialProvider;
        mOnEmptyDbCreateCallback = onEmptyDbCreateCallback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mMaxItemId = 0;
        Favorites.addTableToDb(db, mUserSerialProvider.applyAsLong(Process.myUserHandle()), false);
        mOnEmptyDbCreateCallback.run();
    }

    /** Drops the items table and makes it anew, empty. */
    public void createEmptyDB(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + Favorites.TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    public synchronized int generateNewItemId() {
        if (mMaxItemId < 0) forceInitializeMaxIds();
        return ++mMaxItemId;
    }

    /** Reads the largest item id again (the table was copied or replaced under this helper). */
    public synchronized void forceInitializeMaxIds() {
        try (Cursor c = getWritableDatabase().rawQuery(
                "SELECT MAX(" + Favorites._ID + ") FROM " + Favorites.TABLE_NAME, null)) {
            mMaxItemId = c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    /** Keeps generated ids above an id the caller chose itself. */
    public synchronized void checkId(ContentValues values) {
        Integer id = values.getAsInteger(Favorites._ID);
        if (id != null && id > mMaxItemId) mMaxItemId = id;
    }
}
