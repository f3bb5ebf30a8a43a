/*
 * Carries a headline and a list of daily forecasts mapped from JSON. It parcels them as the
 * headline string, then the list size, then each day's fields in list order, and the Creator reads
 * them back in that same order to rebuild the list.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Daily10ForecastEs(
    @SerializedName("headline")
    var headline: String?,
    @SerializedName("10DailyForecast")
    val dailyForecastList: List<DailyForecastForEs> = emptyList(),
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headline)
        // The count prefix tells the reader how many records follow, and an empty list writes 0
        // and nothing else.
        parcel.writeInt(dailyForecastList.size)
        dailyForecastList.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Daily10ForecastEs> {
        override fun createFromParcel(parcel: Parcel): Daily10ForecastEs {
            val headline = parcel.readString()
            val size = parcel.readInt()
            val list = ArrayList<DailyForecastForEs>(size)
            var i = 0
            // Example: a size of 3 runs three reads and then stops, while 0 skips the loop and
            // yields an empty list.
            while (i != size) {
                list.add(DailyForecastForEs.CREATOR.createFromParcel(parcel))
                i++
            }
            return Daily10ForecastEs(headline, list)
        }

        override fun newArray(size: Int): Array<Daily10ForecastEs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Daily10ForecastEs> = Creator()
    }
}
