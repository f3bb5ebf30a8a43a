package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.util2.startActivitySafely

interface SearchResult {
    /**
     * Identifier for this item.
     */
    val id: String

    /**
     * The main text to display.
     */
    val title: String

    /**
     * The intent that opens the detail screen, if any.
     */
    val detailIntent: Intent?
        get() = null

    /**
     * Additional details.
     */
    val subtitle: String?
        get() = null

    val extras: Bundle
        get() = Bundle.EMPTY
    /**
     * The icon
     */
    val icon: Any?
        get() = null

    /**
     * The score of the result.
     */
    val score: Float

    /**
     * The content type of the data.
     */
    val type: SearchType

    fun gotoDetail(context: Context) {
        detailIntent?.let {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivitySafely(it)
        }
    }
}
