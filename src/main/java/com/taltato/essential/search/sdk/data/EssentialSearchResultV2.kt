package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * Every property has a default; text and both lists default to empty instead of null, so readers
 * need no null checks.
 */
@Keep
data class EssentialSearchResultV2(
    @c_2("userQuery") val userQuery: String? = null,
    @c_2("title") val title: String? = null,
    @c_2("text") val text: String = "",
    @c_2("toolInput") val toolInput: String? = null,
    @c_2("resultData") val resultData: EssentialDataModelsV2? = null,
    @c_2("conversationJson") val conversationJson: String? = null,
    @c_2("sources") val sources: List<String> = listOf(),
    @c_2("isConversational") val isConversational: Boolean = false,
    @c_2("errorType") val errorType: ErrorType? = null,
    @c_2("googleSearchSuggestions") val googleSearchSuggestions: List<String> = listOf(),
)
