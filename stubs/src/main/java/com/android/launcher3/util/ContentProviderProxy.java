// Stand-in for AOSP Launcher3 com.android.launcher3.util.ContentProviderProxy: a content provider that hands each request on to a ProxyProvider it looks up per call.
package com.android.launcher3.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public abstract class ContentProviderProxy extends ContentProvider {

    /** Where the requests go. */
    public abstract ProxyProvider getProxy(Context ctx);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return getProxy(getContext()).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return getProxy(getContext()).insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getProxy(getContext()).update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getProxy(getContext()).delete(uri, selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return getProxy(getContext()).call(method, arg, extras);
    }

    /** The requests a proxied provider serves; what it does not serve gives null or 0. */
    public interface ProxyProvider {
        default Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            return null;
        }

        default Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        default int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            return 0;
        }

        default int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        default Bundle call(String method, String arg, Bundle extras) {
            return null;
        }
    }
}
