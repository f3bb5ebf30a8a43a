/*
 * A RECORDS search result with a duration and two intents, parcelled field by field. writeToParcel
 * and Creator must keep the same order: id, title, score, subtitle, extras, duration, play intent,
 * then see-more intent. Opening the result launches the play intent instead of detailIntent, which
 * stays null.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.util2.startActivitySafely

@Keep
data class RecordResult(
    override val id: String,
    override val title: String,
    override val score: Float,
    override val subtitle: String,
    override val extras: Bundle = Bundle(),
    val duration: String,
    val playIntent: Intent,
    val seeMoreIntent : Intent
) : SearchResult, Parcelable {
    override val type: SearchType
        get() = SearchType.RECORDS
    /**
     * Puts this result's id in the "index" extra and launches the play intent. setFlags replaces
     * any flags already on it with CLEAR_TOP and NEW_TASK; NEW_TASK lets a non-activity context
     * start it. Both changes are made on the stored playIntent itself, so each call rewrites them.
     */
    override fun gotoDetail(context: Context) {
        playIntent.putExtra("index", id)
        playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(playIntent)
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeFloat(score)
        dest.writeString(subtitle)
        dest.writeBundle(extras)
        dest.writeString(duration)
        dest.writeParcelable(playIntent, flags)
        dest.writeParcelable(seeMoreIntent, flags)
    }

    class Creator : Parcelable.Creator<RecordResult> {
        /**
         * Each !! throws a NullPointerException when that slot held null.
         */
        override fun createFromParcel(parcel: Parcel) = RecordResult(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readBundle(RecordResult::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readParcelable(RecordResult::class.java.classLoader)!!,
            parcel.readParcelable(RecordResult::class.java.classLoader)!!
        )
        override fun newArray(size: Int) = arrayOfNulls<RecordResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordResult> = Creator()
    }
}
