/*
 * Carries a headline and a list of hourly forecasts, filled from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable. writeToParcel writes the
 * headline, a count and each forecast in place. The nested Creator reads these back in the same
 * order and hands each element to HourlyForecastForEs.CREATOR.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Hourly12ForecastForEs(
    @SerializedName("headline") var headline: String?,
    @SerializedName("10DailyForecast") val dailyForecastList: List<HourlyForecastForEs>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headline)
        // Size first, then each forecast written inline
        dest.writeInt(dailyForecastList.size)
        for (forecast in dailyForecastList) {
            forecast.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<Hourly12ForecastForEs> {
        override fun createFromParcel(parcel: Parcel): Hourly12ForecastForEs {
            val headline = parcel.readString()
            // The count read here must match the size written in writeToParcel: a count of 3 leads
            // to exactly three element reads, and 0 gives an empty list.
            val count = parcel.readInt()
            val list = ArrayList<HourlyForecastForEs>(count)
            repeat(count) {
                list.add(HourlyForecastForEs.CREATOR.createFromParcel(parcel))
            }
            return Hourly12ForecastForEs(headline, list)
        }

        override fun newArray(size: Int) = arrayOfNulls<Hourly12ForecastForEs>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hourly12ForecastForEs> = Creator()
    }
}
