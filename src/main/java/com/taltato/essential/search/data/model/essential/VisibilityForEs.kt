/*
 * Carries a visibility value and its description. Gson maps it from the annotated JSON keys, and
 * it is sent through a Parcel where writeToParcel and CREATOR use the same field order.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VisibilityForEs(
    @SerializedName("Visibility") val visibility: Int?,
    @SerializedName("Visibility_Des") val visibilityDes: String?
) : Parcelable {
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The leading flag lets a null visibility survive the round trip, since writeInt only
        // takes a plain int.
        if (visibility == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(visibility)
        }
        dest.writeString(visibilityDes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VisibilityForEs> {
            override fun createFromParcel(parcel: Parcel) = VisibilityForEs(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<VisibilityForEs?> = arrayOfNulls(size)
        }
    }
}
