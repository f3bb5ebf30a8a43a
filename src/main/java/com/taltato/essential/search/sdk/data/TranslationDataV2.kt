package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * Only phoneticText may be null; type is a val, fixed at construction with no update method.
 */
@Keep
data class TranslationDataV2(
    @c_2("text")
    val text: String = "",
    @c_2("source_language")
    val sourceLanguage: String = "",
    @c_2("target_language")
    val targetLanguage: String = "",
    @c_2("translated_text")
    val translatedText: String = "",
    @c_2("phonetic_text")
    val phoneticText: String? = null,
    @c_2("type") override val type: String = "TranslationDataV2"
) : EssentialDataModelsV2
