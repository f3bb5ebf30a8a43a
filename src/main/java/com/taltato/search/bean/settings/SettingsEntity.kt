/*
 * Parcelable record of a settings entry: a required Intent, an optional title, summary, path and
 * extra Bundle, and a version number. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order, and CREATOR exposes the Creator under the name the Parcelable
 * framework looks up.
 */
package com.taltato.search.bean.settings

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SettingsEntity(
    val version: Int,
    val intent: Intent,
    val title: String?,
    val summary: String?,
    val path: String?,
    val extra: Bundle?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel data carries no field names, so this write order must match the read order in
        // createFromParcel exactly.
        dest.writeInt(version)
        dest.writeParcelable(intent, flags)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(path)
        dest.writeBundle(extra)
    }

    class Creator : Parcelable.Creator<SettingsEntity> {
        override fun createFromParcel(parcel: Parcel): SettingsEntity {
            // Arguments are read in write order, and the class loader lets the Intent and the
            // Bundle contents be unmarshalled.
            return SettingsEntity(
                parcel.readInt(),
                parcel.readParcelable(SettingsEntity::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readBundle(SettingsEntity::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SettingsEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingsEntity> = Creator()
    }
}
