/*
 * Maps one translation result from JSON as an EssentialDataModelsV2 variant, keeping the source
 * text, both language codes and the translated text. These strings default to empty and only
 * phoneticText can be null. The type tag is a val, with no method to reset it.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TranslationDataV2(
    @SerializedName("text")
    val text: String = "",
    @SerializedName("source_language")
    val sourceLanguage: String = "",
    @SerializedName("target_language")
    val targetLanguage: String = "",
    @SerializedName("translated_text")
    val translatedText: String = "",
    @SerializedName("phonetic_text")
    val phoneticText: String? = null,
    @SerializedName("type") override val type: String = "TranslationDataV2"
) : EssentialDataModelsV2
