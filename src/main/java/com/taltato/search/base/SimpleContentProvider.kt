/*
 * Concrete provider on the ref-counted search base. It reports the base class's hook logs under
 * its own tag and adds one more log line when a search session opens.
 */
package com.taltato.search.base

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

class SimpleContentProvider : NTBaseContentProvider() {
    private val tag2 = "SimpleContentProvider"
    /**
     * Overriding getTag redirects the base class's onSearchCreate and onSearchDestroy log calls to
     * this tag.
     */
    override fun getTag() = tag2

    override fun onSearchCreate() {
        // Reached only on a create that finds the count at or below zero. Calling super first
        // keeps the base log line ahead of this one.
        super.onSearchCreate()
        // do extra preparation as u want
        Log.d(getTag(), "please do extra preparation as u want")
    }

    override fun onCreate(): Boolean {
        TODO("Not yet implemented")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Not yet implemented")
    }
}
