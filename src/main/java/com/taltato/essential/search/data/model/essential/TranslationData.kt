/*
 * Holds a translation result with the source text, source and target language, translated text and
 * optional phonetic text, read from JSON through Gson's key mapping. It round-trips through an
 * Android Parcel. writeToParcel emits the five strings in declaration order, and createFromParcel
 * reads them back in that same order, so the two must change together.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TranslationData(
    @SerializedName("text")
    val text: String,

    @SerializedName("source_language")
    val sourceLanguage: String,

    @SerializedName("target_language")
    val targetLanguage: String,

    @SerializedName("translated_text")
    val translatedText: String,

    @SerializedName("phonetic_text")
    val phoneticText: String? = null,
) : EssentialDataModels {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TranslationData> {
            // The first four fields are non-null by type, so a null string in any of those
            // positions throws at the !!. Only phoneticText may come back null.
            override fun createFromParcel(parcel: Parcel): TranslationData {
                return TranslationData(
                    text = parcel.readString()!!,
                    sourceLanguage = parcel.readString()!!,
                    targetLanguage = parcel.readString()!!,
                    translatedText = parcel.readString()!!,
                    phoneticText = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TranslationData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(sourceLanguage)
        dest.writeString(targetLanguage)
        dest.writeString(translatedText)
        dest.writeString(phoneticText)
    }
}
