// Stand-in for the essential-search app's share provider (authority com.taltato.essential.search.share): says whether the app offers its bound search service.
package com.taltato.essential.search.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class SearchShareProvider extends ContentProvider {
    public static final String AUTHORITY = "com.taltato.essential.search.share";

    /** Whether the installed app offers the bound service; a newer app does. */
    public static volatile boolean supportService = true;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("isSupportService".equals(method)) {
            Bundle result = new Bundle();
            result.putBoolean("isSupportService", supportService);
            return result;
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
