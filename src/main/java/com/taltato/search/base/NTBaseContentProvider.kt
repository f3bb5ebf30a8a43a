/*
 * Reference-counts search sessions opened through call(). The first "nothing_search_create" runs
 * onSearchCreate. The "nothing_search_destroy" that brings the count to zero runs onSearchDestroy.
 * Both counter methods are synchronized, so concurrent calls change the count and fire hooks one
 * at a time.
 */
package com.taltato.search.base

import android.content.ContentProvider
import android.os.Bundle
import android.util.Log

abstract class NTBaseContentProvider : ContentProvider() {

    private val tag = "NTBaseContentProvider"
    protected open fun getTag() = tag

    @Volatile
    private var searchRefCount = 0

    @Synchronized
    private fun acquireSearch() {
        if (searchRefCount <= 0) {
            onSearchCreate()
        }
        searchRefCount++
    }

    @Synchronized
    private fun releaseSearch() {
        // An unmatched destroy still decrements and fires onSearchDestroy, leaving the count
        // negative. The next create then sees <= 0 and fires onSearchCreate again.
        searchRefCount--
        if (searchRefCount <= 0) {
            onSearchDestroy()
        }
    }

    open fun onSearchCreate() {
        Log.d(getTag(), "onSearchCreate")
    }

    open fun onSearchDestroy() {
        Log.d(getTag(), "onSearchDestroy")
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            "nothing_search_create" -> {
                acquireSearch()
            }

            "nothing_search_destroy" -> {
                releaseSearch()
            }
        }
        // Recognised or not, every method falls through to ContentProvider.call, which returns
        // null by default.
        return super.call(method, arg, extras)
    }

    companion object {

    }
}
