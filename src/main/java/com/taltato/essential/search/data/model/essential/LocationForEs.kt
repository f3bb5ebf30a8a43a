/*
 * Holds a location key and the localized city, administrative area and country names, mapped from
 * JSON by Gson and sent through a Parcel. writeToParcel writes the four nullable strings in
 * declaration order, and the Creator reads them back by position. Reordering either side without
 * the other would swap the fields.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocationForEs(
    @SerializedName("LocationKey") val locationKey: String?,
    @SerializedName("City_LocalizedName") val city: String?,
    @SerializedName("AdministrativeArea_LocalizedName") val administrativeArea: String?,
    @SerializedName("Country_LocalizedName") val country: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationKey)
        dest.writeString(city)
        dest.writeString(administrativeArea)
        dest.writeString(country)
    }

    class Creator : Parcelable.Creator<LocationForEs> {
        override fun createFromParcel(parcel: Parcel) = LocationForEs(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<LocationForEs>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationForEs> = Creator()
    }
}
