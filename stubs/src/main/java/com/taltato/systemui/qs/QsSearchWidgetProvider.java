// Stand-in for SystemUI's quick-settings search provider (authority com.taltato.systemui.qs.widget.search): on start_universal_search it publishes its searchable tiles, as given, to the secure setting qs_search_widget_settings.
package com.taltato.systemui.qs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class QsSearchWidgetProvider extends ContentProvider {
    public static final String AUTHORITY = "com.taltato.systemui.qs.widget.search";

    /** SystemUI's tiles: spec to title. */
    public static final Map<String, String> TILES = new LinkedHashMap<>();
    public static volatile boolean searching;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("start_universal_search".equals(method)) {
            searching = true;
            if (!TILES.isEmpty()) {
                JSONArray list = new JSONArray();
                try {
                    for (Map.Entry<String, String> tile : TILES.entrySet()) {
                        list.put(new JSONObject().put("spec", tile.getKey()).put("title", tile.getValue()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Settings.Secure.putString(getContext().getContentResolver(), "qs_search_widget_settings", list.toString());
            }
        } else if ("end_universal_search".equals(method)) {
            searching = false;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
