/*
 * Wraps a location, a weather payload of any Parcelable type and a status code, read by Gson from
 * the annotated JSON keys and passed through a Parcel. Status is -1 when the constructor is called
 * without it.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class WeatherResult<T : Parcelable>(
    @SerializedName("Location") val location: LocationForEs?,
    @SerializedName("Weather") val weather: T?,
    @SerializedName("Status") val status: Int = -1
) : EssentialDataModels, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (location == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Location is written inline after a presence flag, so createFromParcel has to call
            // LocationForEs.CREATOR itself instead of readParcelable.
            location.writeToParcel(dest, flags)
        }
        // writeParcelable stores the payload's class name, so it can be rebuilt without knowing T.
        dest.writeParcelable(weather, flags)
        dest.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeatherResult<*>> {
            override fun createFromParcel(parcel: Parcel): WeatherResult<*> {
                val location = if (parcel.readInt() == 0) null else LocationForEs.CREATOR.createFromParcel(parcel)
                val weather = parcel.readParcelable<Parcelable>(WeatherResult::class.java.classLoader)
                val status = parcel.readInt()
                // The type argument is not kept in the Parcel, so the result comes back as
                // WeatherResult<Parcelable>.
                return WeatherResult<Parcelable>(location, weather, status)
            }

            override fun newArray(size: Int): Array<WeatherResult<*>?> {
                return arrayOfNulls(size)
            }
        }
    }
}
