/*
 * Uses provider creation as a startup hook: when the system creates it, it registers a
 * ProviderDelegate built from the application context with ContentRegistry. No data operation does
 * anything: insert, getType and query return null, and update and delete report zero rows.
 */
package com.taltato.launcher.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import registry.ContentRegistry
import delegate.ProviderDelegate

class NTCommonProvider: ContentProvider() {
    override fun onCreate(): Boolean {
        // With a null context nothing is registered, yet onCreate still reports success.
        context?.let {
            ContentRegistry.instance.register(ProviderDelegate(it.applicationContext))
        }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri, fields: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

}
