/*
 * Maps a news answer from JSON: a title, an optional summary, and items that each hold a headline,
 * a source, and an optional date and link.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NewsDataV2(
    @SerializedName("title") val title: String = "",
    @SerializedName("news_summary") val newsSummary: String? = null,
    @SerializedName("news_items") val newsItems: List<NewsItemV2> = emptyList(),
    @SerializedName("type") override val type: String = "NewsDataV2",
) : EssentialDataModelsV2 {

    /**
     * Headline and source default to empty strings, so a missing key leaves them non-null.
     */
    @Keep
    data class NewsItemV2(
        @SerializedName("headline") val headline: String = "",
        @SerializedName("source") val source: String = "",
        @SerializedName("date") val date: String? = null,
        @SerializedName("url") val url: String? = null,
    )
}
