/*
 * Holds one search response as Gson reads it from JSON: the query, title, answer text, optional
 * structured data, conversation state, sources, error type and search suggestions.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps empty text, empty lists or
 * false.
 */
@Keep
data class EssentialSearchResultV2(
    @SerializedName("userQuery") val userQuery: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String = "",
    @SerializedName("toolInput") val toolInput: String? = null,
    @SerializedName("resultData") val resultData: EssentialDataModelsV2? = null,
    @SerializedName("conversationJson") val conversationJson: String? = null,
    @SerializedName("sources") val sources: List<String> = listOf(),
    @SerializedName("isConversational") val isConversational: Boolean = false,
    @SerializedName("errorType") val errorType: ErrorType? = null,
    @SerializedName("googleSearchSuggestions") val googleSearchSuggestions: List<String> = listOf(),
)
