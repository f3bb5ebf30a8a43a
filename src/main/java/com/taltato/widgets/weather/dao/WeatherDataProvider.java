/*
 * Exposes a SQLite table named weather through a ContentProvider. Each URI maps to a code:
 * weather/geo (1) picks the row whose location_key equals WeatherData.getGeoKey(),
 * weather/location/<key> (2) picks a row by a bound key, and weather (3) means the whole table.
 * Each operation turns the code into a WHERE clause, joins any caller selection to it with "and",
 * and runs it on a database obtained from the WeatherDbHelper built in onCreate. Insert, update
 * and delete notify observers of the request URI; delete does so even when nothing was removed.
 */
package com.taltato.widgets.weather.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.taltato.widgets.weather.bean.WeatherData;

import java.util.Arrays;

import database.WeatherDbHelper;

import app.binder.Logger;

public class WeatherDataProvider extends ContentProvider {
    private static final String TAG = "WeatherDataProvider";
    /**
     * Holds the URI codes; only 1, 2 and 3 are handled below, and a URI that matches nothing gets
     * -1.
     */
    public static final UriMatcher URI_MATCHER;
    /**
     * Created in onCreate; every operation opens its database through it.
     */
    private WeatherDbHelper dbHelper;

    static {
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.taltato.widget.weather", "weather/geo", 1);
        URI_MATCHER.addURI("com.taltato.widget.weather", "weather", 3);
        // The * matches a single path segment, so weather/location/abc maps to code 2 and
        // getLastPathSegment later returns abc.
        URI_MATCHER.addURI("com.taltato.widget.weather", "weather/location/*", 2);
    }

    /**
     * A null observer means every observer registered for the URI is notified. Only
     * NumberFormatException is caught, so other exceptions reach the caller.
     */
    private void notifyUriChanged(Uri uri) {
        try {
            Logger.info(TAG,"sendNotify uri : " + uri);
            this.getContext().getContentResolver().notifyChange(uri, null);
        } catch (NumberFormatException e) {
            Logger.print("无法正确解析到数据操作来源");
        }

    }

    /**
     * Returns the number of rows removed, or -1 when the URI is unknown or the delete throws,
     * because the catch block swallows both.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug(TAG,"delete uri : " + uri + ", selection : " + selection + ", selectionArgs : " + Arrays.toString(selectionArgs));
        int delete = -1;

        try {
            int flag = URI_MATCHER.match(uri);
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String sqWhere = "";
            switch (flag) {
                case 1:
                    // The geo key is written into the SQL as a quoted literal, so any caller
                    // selectionArgs bind only to the caller's own selection.
                    sqWhere = sqWhere + "location_key" + " = " + "\"" + WeatherData.getGeoKey() + "\"";
                    break;
                case 2:
                    // the location key from the path becomes the first selection argument
                    String key = uri.getLastPathSegment();
                    sqWhere = sqWhere + "location_key" + " = ?";
                    if (selectionArgs != null) {
                        // Shifts the caller arguments right by one so the key fills the first
                        // placeholder. For example, {"x"} on weather/location/abc becomes {"abc",
                        // "x"}, matching "location_key = ? and <selection>".
                        String[] whereArgs = new String[selectionArgs.length + 1];
                        System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
                        selectionArgs = whereArgs;
                    } else {
                        // With no caller arguments, the array holds only the key.
                        selectionArgs = new String[1];
                    }
                    selectionArgs[0] = key;
                    break;
                default:
                    Logger.error("NT-WIDGET", "Error uri flag for delete weather data. flag = " + flag);
                    // Thrown inside the try, so the catch swallows it and the method returns -1
                    // instead of failing.
                    throw new IllegalArgumentException("Unknown uri: " + uri);
            }

            if (!TextUtils.isEmpty(selection)) {
                sqWhere = sqWhere + " and " + selection;
            }

            delete = db.delete("weather", sqWhere, selectionArgs);
        } catch (Exception e) {
        }

        this.notifyUriChanged(uri);
        return delete;
    }

    /**
     * Returns a directory type for the whole table, an item type for geo and per-location URIs,
     * and null for anything unmatched.
     */
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 3:
                return "vnd.android.cursor.dir/";
            case 1:
            case 2:
                return "vnd.android.cursor.item";
            default:
                return null;
        }
    }

    /**
     * Only codes 1 and 2 insert, and the URI path does not set location_key, so values must carry
     * it. Conflict code 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a unique
     * constraint is replaced.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug(TAG,"insert uri : " + uri + ", values : " + values);
        int flag = URI_MATCHER.match(uri);
        Uri insertUri = null;
        long rowId;
        switch (flag) {
            case 1:
            case 2: {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                rowId = db.insertWithOnConflict("weather", (String) null, values, 5);
                // A failed insert gives rowId -1, which is still appended; the result stays
                // non-null and observers are still notified.
                insertUri = ContentUris.withAppendedId(uri, rowId);
                break;
            }
            default:
                // Unknown URIs are only logged, and the method returns null without notifying.
                Logger.error("NT-WIDGET", "Error uri flag for delete weather data. flag = " + flag);
        }

        if (insertUri != null) {
            this.notifyUriChanged(uri);
        }

        return insertUri;
    }

    /**
     * Returns true to report successful creation; every later operation relies on the helper built
     * here.
     */
    public boolean onCreate() {
        this.dbHelper = new WeatherDbHelper(this.getContext());
        return true;
    }

    /**
     * Projection and sortOrder are not passed on, so every column comes back in table order.
     * Returns null when the URI is unknown or the query throws, since the exception is logged and
     * swallowed.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug(TAG,"query uri : " + uri + ", selection : " + selection + ", selectionArgs : " + Arrays.toString(selectionArgs));
        Cursor queryCursor = null;

        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            String sqWhere = "";
            int flag = URI_MATCHER.match(uri);
            switch (flag) {
                case 1:
                    sqWhere = "location_key = \"" + WeatherData.getGeoKey() + "\"";
                    break;
                case 2:
                    // the location key from the path becomes the first selection argument
                    String key = uri.getLastPathSegment();
                    sqWhere = sqWhere + "location_key = ? ";
                    if (selectionArgs != null) {
                        String[] whereArgs = new String[selectionArgs.length + 1];
                        System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
                        selectionArgs = whereArgs;
                    } else {
                        selectionArgs = new String[1];
                    }

                    selectionArgs[0] = key;
                    break;
                case 3:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown uri: " + uri);
            }

            if (!TextUtils.isEmpty(selection)) {
                // Uses the caller selection alone when the base clause is empty, as it is for code
                // 3, which avoids a leading "and". With no selection either, the empty clause
                // returns every row.
                sqWhere = TextUtils.isEmpty(sqWhere) ? selection : sqWhere + " and " + selection;
            }

            queryCursor = db.query("weather", (String[]) null, sqWhere, selectionArgs, (String) null, (String) null, (String) null, (String) null);
        } catch (Exception e) {
            Logger.exception(TAG, "query error : " + e.getMessage(), e);
        }

        return queryCursor;
    }

    /**
     * Returns the number of changed rows, or -1 for an unknown URI or a thrown error. Observers
     * are notified only when at least one row changed.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(TAG,"update uri : " + uri + ", values : " + values + ", selection : " + selection + ", selectionArgs : " + Arrays.toString(selectionArgs));
        int updateResult = -1;

        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int flag = URI_MATCHER.match(uri);
            String sqWhere = "";
            switch (flag) {
                case 1:
                    sqWhere = "location_key = \"" + WeatherData.getGeoKey() + "\"";
                    break;
                case 2:
                    // the location key from the path becomes the first selection argument
                    String key = uri.getLastPathSegment();
                    sqWhere = sqWhere + "location_key = ?";
                    if (selectionArgs != null) {
                        String[] whereArgs = new String[selectionArgs.length + 1];
                        System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
                        selectionArgs = whereArgs;
                    } else {
                        selectionArgs = new String[1];
                    }

                    selectionArgs[0] = key;
                    break;
                case 3:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown uri: " + uri);
            }

            if (!TextUtils.isEmpty(selection)) {
                // Same joining rule as in query: code 3 with a selection uses the selection alone,
                // and code 3 without one updates every row.
                sqWhere = TextUtils.isEmpty(sqWhere) ? selection : sqWhere + " and " + selection;
            }

            updateResult = db.update("weather", values, sqWhere, selectionArgs);
        } catch (Exception e) {
            Logger.exception(TAG, "update error : " + e.getMessage(), e);
        }

        if (updateResult > 0) {
            this.notifyUriChanged(uri);
        }

        return updateResult;
    }
}
