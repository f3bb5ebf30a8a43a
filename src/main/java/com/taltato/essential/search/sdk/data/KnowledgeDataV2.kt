/*
 * Maps a knowledge answer from JSON, with a title, summary, key term, optional image and
 * encyclopedia links, and a list of cited sources.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KnowledgeDataV2(
    @SerializedName("title") val title: String? = null,
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("key_term") val keyTerm: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("wikipedia_url") val wikipediaUrl: String? = null,
    @SerializedName("sources") val sources: List<SourceDataV2> = emptyList(),
    @SerializedName("type") override val type: String = "KnowledgeDataV2",
) : EssentialDataModelsV2 {

    /**
     * Each source may lack its link or its display name, since both default to null.
     */
    @Keep
    data class SourceDataV2(
        @SerializedName("url") val url: String? = null,
        @SerializedName("name") val name: String? = null,
    )
}
