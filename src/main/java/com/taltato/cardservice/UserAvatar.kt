/*
 * Holds a user avatar as a remote link plus separate day and night image URIs, mapped from JSON by
 * Gson field names and passed between components as a Parcelable. The private Parcel constructor
 * reads fields in the same order that writeToParcel writes them. resolveAvatar picks one of the
 * two URIs from the context's night-mode bits.
 */
package com.taltato.cardservice

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserAvatar(
    @SerializedName("remoteLink") private val remoteLink: String?,
    @SerializedName("dayAvatar") private val dayAvatar: Uri?,
    @SerializedName("nightAvatar") private val nightAvatar: Uri?
) : Parcelable {

    /**
     * Reads remoteLink, dayAvatar and nightAvatar in writer order. The class loader lets
     * readParcelable rebuild each Uri, and a null URI that was written comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(UserAvatar::class.java.classLoader),
        parcel.readParcelable(UserAvatar::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(remoteLink)
        parcel.writeParcelable(dayAvatar, flags)
        parcel.writeParcelable(nightAvatar, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it reachable as UserAvatar.CREATOR, which AccountInfo
     * calls directly.
     */
    companion object CREATOR: Parcelable.Creator<UserAvatar> {
        override fun createFromParcel(parcel: Parcel): UserAvatar {
            return UserAvatar(parcel)
        }

        override fun newArray(size: Int): Array<UserAvatar?> {
            return arrayOfNulls(size)
        }
    }

    // The night avatar is used when the current night mode is undefined or equals UI_MODE_NIGHT_YES.
    fun resolveAvatar(context: Context): Uri? =
        if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK).let {
                // For example, with NIGHT_NO (0x10) this test is true and the day URI is chosen. A
                // uiMode of 0x21 masks to 0x20 (NIGHT_YES), so the test is false and the night URI
                // is chosen.
                it != Configuration.UI_MODE_NIGHT_UNDEFINED && it != Configuration.UI_MODE_NIGHT_YES
            }) {
            dayAvatar
        } else {
            nightAvatar
        }

}
