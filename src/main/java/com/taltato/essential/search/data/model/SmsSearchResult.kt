/*
 * Models an SMS match as a search result that opens a compose screen for its address when
 * selected. Parcelable is implemented by hand: writeToParcel writes each field in turn, and
 * CREATOR.createFromParcel must read them back in the same order. ProfileGridIcon writes and reads
 * its own part of that stream.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import app.util2.startActivitySafely

@Keep
data class SmsSearchResult(
    override val id: String,
    override val title: String,
    override val subtitle: String,
    override val icon: Bitmap?,
    override val score: Float,
    override val extras: Bundle = Bundle(),
    val profileGridIcon: ProfileGridIcon,
    val address: String,
    val timestamp: Long,
) : SearchResult, Parcelable {
    /**
     * The type is not parcelled; its initializer restores SMS after unparcelling.
     */
    @IgnoredOnParcel
    override val type = SearchType.SMS

    override fun gotoDetail(context: Context) {
        // ACTION_SENDTO with an smsto: URI asks for a compose screen addressed to address, and
        // setPackage limits the match to that single messaging package.
        val smsIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:$address")
            setPackage("com.google.android.apps.messaging")
            // Assigning flags replaces any existing flags instead of adding to them, and NEW_TASK
            // lets a non-Activity context start the activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivitySafely(smsIntent)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeParcelable(icon, flags)
        dest.writeFloat(score)
        dest.writeBundle(extras)
        // ProfileGridIcon writes its fields inline at this point, so createFromParcel calls its
        // CREATOR at the same position.
        profileGridIcon.writeToParcel(dest, flags)
        dest.writeString(address)
        // A field added here needs its read at the matching position in createFromParcel, or every
        // later read gets shifted data.
        dest.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<SmsSearchResult> {
        // Reads fields in the order written by writeToParcel, substituting empty values for missing ones.
        override fun createFromParcel(parcel: Parcel): SmsSearchResult {
            return SmsSearchResult(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader),
                parcel.readFloat(),
                parcel.readBundle(Bundle::class.java.classLoader) ?: Bundle(),
                ProfileGridIcon.CREATOR.createFromParcel(parcel),
                parcel.readString() ?: "",
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SmsSearchResult?> = arrayOfNulls(size)
    }
}
