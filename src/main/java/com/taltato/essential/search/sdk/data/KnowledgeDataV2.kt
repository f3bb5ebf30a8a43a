package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * All fields default, so a bare instance is valid; sources starts as an empty list, not null.
 */
@Keep
data class KnowledgeDataV2(
    @c_2("title") val title: String? = null,
    @c_2("summary") val summary: String? = null,
    @c_2("key_term") val keyTerm: String? = null,
    @c_2("image_url") val imageUrl: String? = null,
    @c_2("wikipedia_url") val wikipediaUrl: String? = null,
    @c_2("sources") val sources: List<SourceDataV2> = emptyList(),
    @c_2("type") override val type: String = "KnowledgeDataV2",
) : EssentialDataModelsV2 {

    @Keep
    data class SourceDataV2(
        @c_2("url") val url: String? = null,
        @c_2("name") val name: String? = null,
    )
}
