/*
 * Carries one search answer across Android parcels: its text, optional structured data, sources
 * and error kind. writeToParcel and createFromParcel pass the constructor arguments by position in
 * the same order. A field added to one must be added at the same place in the other.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import com.taltato.essential.search.sdk.data.ErrorType

@Keep
data class EssentialSearchResult(
    val userQuery: String? = null,
    val title: String? = null,
    val text: String,
    val toolInput: String? = null,
    val resultData: EssentialDataModels? = null,
    val conversationJson: String? = null,
    val sources: List<String> = emptyList(),
    val isConversational: Boolean = false,
    val errorType: ErrorType? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userQuery)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(toolInput)
        // The nested EssentialDataModels object is read back with this class's class loader.
        dest.writeParcelable(resultData, flags)
        dest.writeString(conversationJson)
        dest.writeStringList(sources)
        // The boolean is stored as int 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (isConversational) 1 else 0)
        // The enum is sent by its name behind a presence flag, and a name that ErrorType does not
        // declare makes valueOf throw when reading.
        if (errorType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(errorType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<EssentialSearchResult> {
        override fun createFromParcel(parcel: Parcel): EssentialSearchResult {
            return EssentialSearchResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable(EssentialSearchResult::class.java.classLoader),
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) ErrorType.valueOf(parcel.readString()!!) else null
            )
        }

        override fun newArray(size: Int): Array<EssentialSearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
