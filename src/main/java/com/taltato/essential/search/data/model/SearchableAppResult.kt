/*
 * Wraps an app offered as a search target as a parcelable result whose type is fixed to
 * SEARCH_WITH and which launches its stored intent when selected.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import app.util2.startActivitySafely

@Keep
@Parcelize
data class SearchableAppResult(
    override val id: String,
    override val title: String,
    override val icon: Bitmap,
    override val score: Float,
    override val detailIntent: Intent,
    override val extras: Bundle = Bundle()
) : SearchResult, Parcelable {
    /**
     * The type is left out of the parcel; its initializer restores SEARCH_WITH after unparcelling.
     */
    @IgnoredOnParcel
    override val type = SearchType.SEARCH_WITH

    override fun gotoDetail(context: Context) {
        // addFlags changes the stored intent itself, so these flags stay set on it after the first
        // call.
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(detailIntent)
    }
}
