/*
 * Holds one current-weather reading mapped by Gson from JSON keys and lets it be flattened into an
 * Android Parcel. writeToParcel writes each field in declaration order. Each nullable number or
 * nested object is preceded by an int presence flag. The nested Creator reads the fields back in
 * exactly that order. The two sides share no state beyond this layout, so any field that is added,
 * removed or reordered must change in both at once.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CurrentConditionsForEs(
    @SerializedName("Current_Temperature")
    var currentTemperature: Int?,
    @SerializedName("WeatherIcon")
    var weatherIcon: Int?,
    @SerializedName("WeatherText")
    var weatherText: String?,
    @SerializedName("Real_Feel_Temperature")
    var realFeelTemperature: RealFeelTemperatureForEs?,
    @SerializedName("RelativeHumidity")
    val relativeHumidity: RelativeHumidityForEs?,
    @SerializedName("UVIndex")
    var uvIndex: UVIndexForEs?,
    @SerializedName("WindSpeed")
    val windSpeed: WindSpeedForEs?,
    @SerializedName("Visibility")
    val visibility: VisibilityForEs?,
    @SerializedName("Pressure")
    val pressure: PressureForEs?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: a currentTemperature of 21 writes 1 then 21, while null writes only 0, so the
        // reader must check the flag before consuming the next int.
        parcel.writeInt(if (currentTemperature == null) 0 else 1)
        currentTemperature?.let { parcel.writeInt(it) }
        parcel.writeInt(if (weatherIcon == null) 0 else 1)
        weatherIcon?.let { parcel.writeInt(it) }
        // No flag here, because Parcel.writeString records null itself and readString returns it
        // as null.
        parcel.writeString(weatherText)

        parcel.writeInt(if (realFeelTemperature == null) 0 else 1)
        // The flag goes before the nested object's own fields, matching where the Creator tests
        // it.
        realFeelTemperature?.writeToParcel(parcel, flags)
        parcel.writeInt(if (relativeHumidity == null) 0 else 1)
        relativeHumidity?.writeToParcel(parcel, flags)
        parcel.writeInt(if (uvIndex == null) 0 else 1)
        uvIndex?.writeToParcel(parcel, flags)
        parcel.writeInt(if (windSpeed == null) 0 else 1)
        windSpeed?.writeToParcel(parcel, flags)
        parcel.writeInt(if (visibility == null) 0 else 1)
        visibility?.writeToParcel(parcel, flags)
        parcel.writeInt(if (pressure == null) 0 else 1)
        pressure?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CurrentConditionsForEs> {
        // Each nullable value is preceded by a 0/1 presence flag
        override fun createFromParcel(parcel: Parcel): CurrentConditionsForEs {
            // Kotlin evaluates the arguments left to right, which keeps the sequential reads
            // aligned with the constructor parameter order.
            return CurrentConditionsForEs(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RealFeelTemperatureForEs.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RelativeHumidityForEs.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else UVIndexForEs.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else WindSpeedForEs.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else VisibilityForEs.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) PressureForEs.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CurrentConditionsForEs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentConditionsForEs> = Creator()
    }
}
