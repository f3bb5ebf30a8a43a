package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * Title, headline and source default to empty strings and are never null; summary, date and url
 * may be null.
 */
@Keep
data class NewsDataV2(
    @c_2("title") val title: String = "",
    @c_2("news_summary") val newsSummary: String? = null,
    @c_2("news_items") val newsItems: List<NewsItemV2> = emptyList(),
    @c_2("type") override val type: String = "NewsDataV2",
) : EssentialDataModelsV2 {

    @Keep
    data class NewsItemV2(
        @c_2("headline") val headline: String = "",
        @c_2("source") val source: String = "",
        @c_2("date") val date: String? = null,
        @c_2("url") val url: String? = null,
    )
}
