// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherProvider: the launcher database's favorites table served at <package>.settings, writing through the model's ModelDbController.
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher3.model.ModelDbController;
import com.android.launcher3.provider.LauncherDbUtils.SQLiteTransaction;

public class LauncherProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private ModelDbController db() {
        return LauncherAppState.getInstance(getContext()).getModel().getModelDbController();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The uri is ignored and the request always goes to the favorites table, unlike Launcher3,
        // which takes the table from the uri.
        return db().query(projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // A fixed directory type for every uri, unlike Launcher3, which names the uri's table and
        // gives an item type when the uri picks one row.
        return "vnd.android.cursor.dir/favorites";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int id = db().insert(values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** All rows in one transaction: none is written when one fails. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ModelDbController db = db();
        try (SQLiteTransaction t = db.newTransaction()) {
            for (ContentValues v : values) {
                if (db.insert(v) < 0) return 0;
            }
            t.commit();
        }
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(selection, selectionArgs);
    }
}
