/*
 * Describes a widget (ids, names, preview, config, size, creator, account, an options Bundle,
 * version flags, session and ext string) and marshals it through a Parcel. writeToParcel emits
 * seventeen values and createFromParcel reads them back in the same sequence, so adding or moving
 * a field means changing both together. The two booleans are encoded as ints, and the Bundle is
 * read with this class's loader.
 */
package com.taltato.cardservice

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class IxnoVanInfo(
    var widgetId: Int,
    var bundleId: String,
    var widgetName: String,
    var cardName: Int,
    var widgetPreview: String?,
    var widgetConfig: String?,
    var widgetDescription: String,
    var widgetSize: Int,
    var cardId: Int,
    var creator: String?,
    var timeStamp: Long,
    var accountId: String?,
    var options: Bundle?,
    var versionUpdate: Boolean,
    var sessionId: String?,
    var hasNewVersion: Boolean,
    var ext: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(widgetId)
            writeString(bundleId)
            writeString(widgetName)
            writeInt(cardName)
            writeString(widgetPreview)
            writeString(widgetConfig)
            writeString(widgetDescription)
            writeInt(widgetSize)
            writeInt(cardId)
            writeString(creator)
            writeLong(timeStamp)
            writeString(accountId)
            // A null options Bundle can be written here, and readBundle then returns null, which
            // matches the nullable field.
            writeBundle(options)
            // false maps to 0 and true to 1; hasNewVersion below uses the same encoding.
            writeInt(versionUpdate.run {
                when (this) {
                    false -> 0
                    else -> 1
                }
            })
            writeString(sessionId)
            writeInt(hasNewVersion.run {
                when (this) {
                    false -> 0
                    else -> 1
                }
            })
            writeString(ext)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IxnoVanInfo> {
        override fun createFromParcel(parcel: Parcel): IxnoVanInfo {
            // bundleId, widgetName and widgetDescription are required, so a null in those slots
            // makes !! throw NullPointerException. The Bundle is read with IxnoVanInfo's class
            // loader so that Parcelable values inside it can be resolved.
            return IxnoVanInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readBundle(IxnoVanInfo::class.java.classLoader),
                parcel.readInt().run {
                    // Decodes versionUpdate: 0 is false and any other int, such as 1 or 5, is
                    // true.
                    when (this) {
                        0 -> false
                        else -> true
                    }
                },
                parcel.readString(),
                parcel.readInt().run {
                    when (this) {
                        0 -> false
                        else -> true
                    }
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IxnoVanInfo?> {
            return arrayOfNulls(size)
        }
    }

}
