/*
 * Represents one sticker placement: an id, a name, X and Y position values, a padding gap and a
 * free-form extra string. It can be sent as JSON through Gson or passed between components as a
 * Parcel. The JSON path and the Parcel path are separate: jsonStr and fromJson use Gson field
 * names, while writeToParcel and StickerInfoCreator depend only on field order.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class ShareStickerInfo(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("stickName") val stickName: String,
    @field:SerializedName("percentX") val percentX: Float,
    @field:SerializedName("percentY") val percentY: Float,
    @field:SerializedName("paddingGap") var paddingGap: Float = 0f,
    @field:SerializedName("extend") var extend : String = "",
): Parcelable {

    /**
     * Computed on every access with a new Gson instance, so it reflects the current values of the
     * mutable paddingGap and extend.
     */
    val jsonStr: String
        get() = Gson().toJson(this)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(stickName)
        dest.writeFloat(percentX)
        dest.writeFloat(percentY)
        dest.writeFloat(paddingGap)
        dest.writeString(extend)
    }
    companion object {
        /**
         * Any exception thrown while parsing is caught, logged at debug level and returned as
         * null, so callers must handle a null result instead of an exception.
         */
        fun fromJson(jsonStr: String): ShareStickerInfo? = runCatching {
            Gson().fromJson(jsonStr, ShareStickerInfo::class.java)
        }.onFailure {
            Log.d("StickImageInfoBean", "createStickImageBeanFromJson error:$it")
        }.getOrNull()
        @JvmField
        val CREATOR: Parcelable.Creator<ShareStickerInfo> = StickerInfoCreator()
    }

    class StickerInfoCreator : Parcelable.Creator<ShareStickerInfo> {
        /**
         * Reads string, string, float, float, float, string, which is exactly the order
         * writeToParcel uses; a null string in any of the three string slots throws at the !!
         * assertion.
         */
        override fun createFromParcel(parcel: Parcel): ShareStickerInfo {
            return ShareStickerInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShareStickerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
