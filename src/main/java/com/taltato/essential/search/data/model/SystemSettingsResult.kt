/*
 * Represents a matching system settings entry as a parcelable search result typed SETTINGS.
 * Selecting it passes the stored intent to UniversalSearchIntents to build a launch intent.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import app.util2.startActivitySafely
import app.util2.UniversalSearchIntents

@Keep
@Parcelize
data class SystemSettingsResult(
    override val id: String,
    val intent: Intent,
    override val title: String,
    override val subtitle: String?,
    override val score: Float,
    override val extras: Bundle = Bundle()
) : SearchResult, Parcelable {
    /**
     * The type is not parcelled; its initializer restores SETTINGS after unparcelling.
     */
    @IgnoredOnParcel
    override val type = SearchType.SETTINGS

    override fun gotoDetail(context: Context) {
        // The helper receives the context along with the stored intent and may return null.
        val newIntent = UniversalSearchIntents.createUniversalSearchIntent(context, intent)
        // Falls back to the stored intent when no universal search intent is available.
        context.startActivitySafely(newIntent ?: intent)
    }
}
