/*
 * Holds one calendar event's details with its attendees and writes them to a Parcel as one flat
 * record. Each Attendee's own fields are nested inline.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 日历事件详情
 */
@Keep
data class CalendarInfoDetails(
    val title: String?,
    val description: String?,
    val startTime: Long,
    val endTime: Long,
    val location: String?,
    val accountName: String?,
    val attendees: List<Attendee>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeString(location)
        dest.writeString(accountName)
        // The count prefix tells createFromParcel how many Attendee records follow; with two
        // attendees the parcel holds 2, then four fields for each attendee.
        dest.writeInt(attendees.size)
        attendees.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<CalendarInfoDetails> {
        override fun createFromParcel(parcel: Parcel): CalendarInfoDetails = CalendarInfoDetails(
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            mutableListOf<Attendee>().apply {
                // Reads the count written before the attendees; a count of 0 yields an empty list.
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Attendee.CREATOR.createFromParcel(parcel))
                }
            }
        )
        override fun newArray(size: Int): Array<CalendarInfoDetails?> = arrayOfNulls(size)
    }
}
