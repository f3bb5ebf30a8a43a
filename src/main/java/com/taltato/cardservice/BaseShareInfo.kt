/*
 * Mutable record of one widget share: its ids, share type and state, parties, location, timestamp,
 * config, account and login state. combineLoginState reduces the loginState bits to a single
 * value. The CREATOR companion rebuilds an instance by reading the thirteen values in exactly the
 * order writeToParcel writes them, so both must change together. The boolean travels as an int,
 * and shareId and timeStamp must come back non-null.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable
import com.taltato.cardservice.sharewidget.ShareState
import com.taltato.cardservice.sharewidget.ShareType

/**
 * timeStamp defaults to the construction time in epoch milliseconds as a decimal string; shareType
 * defaults to 2 and loginState to 1.
 */
class BaseShareInfo(
    var shareId: String = "",
    var widgetId: Int = 0,
    var cardId: Int = 0,
    @ShareType var shareType: Int = 2,
    @ShareState var shareState: Int = 0,
    var creator: String? = null,
    var receiver: String? = null,
    var isAdded: Boolean = false,
    var shareLocation: String? = null,
    var timeStamp: String = System.currentTimeMillis().toString(),
    var widgetConfig: String? = null,
    var accountId: String? = null,
    var loginState: Int = 1
) : Parcelable {

    // Flag 8 takes precedence over any other login state bits
    val combineLoginState: Int
        get() {
            // For example loginState 9 (bits 8 and 1) yields 8, while 3 has bit 8 clear and is
            // returned unchanged.
            return if ((loginState and 8) != 0) {
                8
            } else {
                loginState
            }
        }

    override fun toString(): String {
        // timeStamp and widgetConfig are left out of this text.
        return "{shareId = $shareId, widgetId = $widgetId, cardId = $cardId, shareType = $shareType, " +
                "shareState = $shareState, creator = $creator, receiver = $receiver, isAdded = $isAdded, " +
                "shareLocation = $shareLocation, accountId = $accountId}, loginState:$loginState"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareId)
        parcel.writeInt(widgetId)
        parcel.writeInt(cardId)
        parcel.writeInt(shareType)
        parcel.writeInt(shareState)
        parcel.writeString(creator)
        parcel.writeString(receiver)
        // isAdded is written as 1 or 0; createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (isAdded) 1 else 0)
        parcel.writeString(shareLocation)
        parcel.writeString(timeStamp)
        parcel.writeString(widgetConfig)
        parcel.writeString(accountId)
        parcel.writeInt(loginState)
    }

    companion object CREATOR : Parcelable.Creator<BaseShareInfo> {
        override fun createFromParcel(parcel: Parcel): BaseShareInfo {
            // The argument order mirrors writeToParcel; a null shareId or timeStamp in the parcel
            // makes the !! throw NullPointerException.
            return BaseShareInfo(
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
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<BaseShareInfo?> {
            return arrayOfNulls(size)
        }
    }
}
