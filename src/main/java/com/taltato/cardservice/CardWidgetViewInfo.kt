/*
 * Carries the state of one placed widget between processes and decodes share data from its ext2
 * JSON with a lazily built Gson. The fields are written to a Parcel and read back by position in
 * the same order.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class CardWidgetViewInfo(
    val widgetId: Int,
    val cardId: Int,
    private val hostId: Int,
    var viewJson: String?,
    private val userId: Int,
    val ext1: String?,
    var ext2: String?,
    private val ext3: String?
) : Parcelable {

    /**
     * Built on first use and reused by this instance afterwards; because it is a body property, it
     * is left out of the data class's equals, hashCode and copy.
     */
    private val gsonHolder = lazy { createGson() }
    private val gson get() = gsonHolder.value

    private fun createGson(): Gson = Gson()

    /**
     * Parses ext2 again on every read; a null ext2 gives null.
     */
    val shareInfo: BaseShareInfo?
        get() = ext2?.let { gson.fromJson(it, BaseShareInfo::class.java) }

    fun hasExt2(): Boolean = ext2 != null

    fun toBaseInfoJson(shareWidgetInfo: ShareWidgetInfo): String {
        val baseInfo = shareWidgetInfo.extractBaseInfo()
        val baseInfoJson = gson.toJson(baseInfo)
        return baseInfoJson
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(widgetId)
            writeInt(cardId)
            writeInt(hostId)
            writeString(viewJson)
            writeInt(userId)
            writeString(ext1)
            writeString(ext2)
            writeString(ext3)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardWidgetViewInfo> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CardWidgetViewInfo> {
        /**
         * The arguments are positional, so the reads must follow the order of writeToParcel:
         * widgetId, cardId, hostId, viewJson, userId, ext1, ext2, ext3.
         */
        override fun createFromParcel(parcel: Parcel): CardWidgetViewInfo {
            return CardWidgetViewInfo(
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readInt(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CardWidgetViewInfo>(size)
    }
}
