/*
 * Stores and loads WeatherData through the ContentResolver, one row per location. save turns the
 * object into JSON plus location_key, type and update_time columns and inserts it.
 * findByLocationKey queries the URI for a key and rebuilds the object from the first row.
 * expireAll zeroes update_time on the rows addressed by buildUri(null). The update_time column
 * overrides the time inside the JSON, so expiring rows does not require rewriting their JSON.
 */
package com.taltato.widget.collection.weather.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.taltato.widget.collection.weather.provider.WeatherProviderUris;

public class WeatherDaoImpl implements WeatherDao {
    private final Context context;

    public WeatherDaoImpl(Context context) {
        // Keeps the application context, so the DAO does not hold on to the Activity or Service
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    private WeatherData fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        WeatherData data = WeatherData.fromJson(json);
        // Replaces the time parsed from JSON with the column value, so rows zeroed by expireAll
        // read back as lastUpdateTime 0 even though their stored JSON still holds the old time.
        data.setLastUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
        return data;
    }

    private ContentValues toContentValues(WeatherData data) {
        ContentValues contentValues = new ContentValues();
        // location_key is omitted when empty, so the provider receives no key column for such
        // records.
        if (!TextUtils.isEmpty(data.getLocationKey())) {
            contentValues.put("location_key", data.getLocationKey());
        }
        contentValues.put("data", data.toJson());
        contentValues.put("type", data.getLocationType());
        contentValues.put("update_time", data.getLastUpdateTime());
        return contentValues;
    }

    private WeatherData queryByLocationKey(String locationKey) {
        if (TextUtils.isEmpty(locationKey))
            return null;
        ContentResolver contentResolver = context.getContentResolver();
        // Projection, selection and arguments are all null, so the row is chosen only by the key
        // inside the URI.
        Cursor cursor = contentResolver.query(WeatherProviderUris.buildUri(locationKey), null, null, null, null);
        if (cursor == null)
            return null;
        WeatherData result = null;
        try {
            // Only the first row is read; an empty cursor or any exception during parsing leaves
            // result as null.
            if (cursor.moveToFirst()) {
                result = fromCursor(cursor);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public int expireAll() {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = WeatherProviderUris.buildUri(null);
        ContentValues values = new ContentValues();
        // Writing 0 to update_time makes later lookups report lastUpdateTime 0 for those rows; the
        // returned count comes straight from the resolver.
        values.put("update_time", 0);
        return contentResolver.update(uri, values, null, null);
    }

    @Override
    public int save(WeatherData data) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = toContentValues(data);
        Uri uri = WeatherProviderUris.buildUri(data.getLocationKey());
        // Records with locationType 0 are inserted at the default URI; every other type goes to
        // the URI built from its key.
        uri = data.getLocationType() == 0 ? WeatherProviderUris.buildDefaultUri() : uri;
        contentResolver.insert(uri, contentValues);
        // Returns 0 whatever insert returns.
        return 0;
    }

    @Override
    public WeatherData findByLocationKey(String locationKey) {
        return queryByLocationKey(locationKey);
    }
}
