/*
 * Represents a calendar event found by search and opens it in the calendar app. It round-trips
 * through a Parcel with its event details nested inline after its own fields.
 */
package com.taltato.essential.search.data.model

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.CalendarContract
import androidx.annotation.Keep
import app.util2.startActivitySafely

/**
 * 日历事件搜索结果
 */
@Keep
data class CalendarSearchResult(
    override val id: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Bitmap?,
    override val score: Float,
    override val extras: Bundle = Bundle(),
    val eventUri: Uri,
    val data : CalendarInfoDetails
) : SearchResult, Parcelable {

    override val type: SearchType = SearchType.CALENDAR

    override fun gotoDetail(context: Context) {
        // The id must parse as a Long event row id; a non-numeric id throws NumberFormatException
        // here.
        val displayUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.id.toLong())
        val intent = Intent(Intent.ACTION_VIEW, displayUri)
        // Restricting the intent to one package means it resolves only if that app is installed.
        intent.setPackage("com.google.android.calendar")
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, this.data.startTime)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, this.data.endTime)
        // NEW_TASK allows starting from a non-Activity context; combined with CLEAR_TASK, it
        // clears the target task before the activity starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivitySafely(intent)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeParcelable(icon, flags)
        dest.writeFloat(score)
        dest.writeBundle(extras)
        dest.writeParcelable(eventUri, flags)
        // Written without a length or class marker, so createFromParcel must read it last.
        data.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CalendarSearchResult> {
        /**
         * id, title, extras and eventUri must be non-null in the parcel, and a null in any of them
         * throws while reading; subtitle and icon may be null.
         */
        override fun createFromParcel(parcel: Parcel): CalendarSearchResult = CalendarSearchResult(
            parcel.readString()!!,
            parcel.readString() as String,
            parcel.readString(),
            parcel.readParcelable(CalendarSearchResult::class.java.classLoader),
            parcel.readFloat(),
            parcel.readBundle(CalendarSearchResult::class.java.classLoader)!!,
            parcel.readParcelable(CalendarSearchResult::class.java.classLoader)!!,
            CalendarInfoDetails.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int): Array<CalendarSearchResult?> = arrayOfNulls(size)
    }
}
