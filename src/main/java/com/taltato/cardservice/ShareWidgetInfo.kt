/*
 * Holds a mutable record of one widget share: ids, the share type and state codes, creator and
 * receiver, flags, a timestamp, account and config strings, nested CardWidgetMetaInfo and an
 * optional Bundle. It moves between components as a Parcel. extractBaseInfo produces a reduced
 * BaseShareInfo that leaves out metaInfo, isCreatedByMe, isCurrentAccount and options.
 * writeToParcel and WidgetInfoCreator must keep the same field order and types, or every later
 * field is read from the wrong position.
 */
package com.taltato.cardservice

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.taltato.cardservice.sharewidget.ShareState
import com.taltato.cardservice.sharewidget.ShareType

/**
 * The timeStamp default is evaluated each time an instance is built without it, giving current
 * epoch milliseconds as a decimal string.
 */
data class ShareWidgetInfo (
    var shareId: String = "",
    var widgetId: Int = 0,
    var cardId: Int = 0,
    @ShareType
    var shareType: Int = 2,
    @ShareState
    var shareState: Int = 0,
    var creator: String? = null,
    var receiver: String? = null,
    var isAdded: Boolean = false,
    var shareLocation: String? = null,
    var timeStamp: String = System.currentTimeMillis().toString(),
    var accountId: String? = null,
    var widgetConfig: String? = null,
    var metaInfo: CardWidgetMetaInfo = CardWidgetMetaInfo(),
    var isCreatedByMe: Boolean = false,
    var isCurrentAccount: Boolean = true,
    var loginState: Int = 1,
    var options: Bundle? = null,
) : Parcelable {
    /**
     * Arguments are positional, so their order must match BaseShareInfo's constructor; here
     * widgetConfig comes before accountId, which is the reverse of the parcel order.
     */
    fun extractBaseInfo(): BaseShareInfo {
        return BaseShareInfo(
            shareId,
            widgetId,
            cardId,
            shareType,
            shareState,
            creator,
            receiver,
            isAdded,
            shareLocation,
            timeStamp,
            widgetConfig,
            accountId,
            loginState,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareId)
        dest.writeInt(widgetId)
        dest.writeInt(cardId)
        dest.writeInt(shareType)
        dest.writeInt(shareState)
        dest.writeString(creator)
        dest.writeString(receiver)
        // Booleans are written as 1 or 0, and the creator treats any nonzero int as true.
        dest.writeInt(if (isAdded) 1 else 0)
        dest.writeString(shareLocation)
        dest.writeString(timeStamp)
        dest.writeString(accountId)
        dest.writeString(widgetConfig)
        // The nested metaInfo uses the same flags; on read it is loaded with this class's class
        // loader and asserted non-null.
        dest.writeParcelable(metaInfo, flags)
        dest.writeInt(if (isCreatedByMe) 1 else 0)
        dest.writeInt(if (isCurrentAccount) 1 else 0)
        dest.writeInt(loginState)
        // options may be null; readBundle then gives null back, matching the nullable constructor
        // parameter.
        dest.writeBundle(options)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareWidgetInfo> = WidgetInfoCreator()
    }

    class WidgetInfoCreator : Parcelable.Creator<ShareWidgetInfo> {
        /**
         * The read order mirrors writeToParcel field for field; shareId and timeStamp are asserted
         * non-null, so a parcel holding null in either slot throws.
         */
        override fun createFromParcel(parcel: Parcel): ShareWidgetInfo {
            return ShareWidgetInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable<CardWidgetMetaInfo>(ShareWidgetInfo::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readBundle(ShareWidgetInfo::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<ShareWidgetInfo?> {
            return arrayOfNulls(size)
        }
    }
}
