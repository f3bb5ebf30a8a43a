/*
 * Pairs a widget id with a visibility flag and carries both as a Parcelable: first the id, then
 * the flag as an int. Because this is a plain class rather than a data class, it defines equals,
 * hashCode and toString over both fields itself.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable

class WidgetVisibleInfo(private val widgetId: Int, private val visible:Boolean) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(widgetId)
        parcel.writeInt(if (visible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WidgetVisibleInfo> {
        override fun createFromParcel(parcel: Parcel): WidgetVisibleInfo {
            return WidgetVisibleInfo(parcel)
        }

        override fun newArray(size: Int): Array<WidgetVisibleInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetVisibleInfo) return false

        if (widgetId != other.widgetId) return false
        if (visible != other.visible) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, id 5 with visible true hashes to 5*31 + 1231 = 1386, since Boolean true
        // hashes to 1231.
        var result = widgetId.hashCode()
        result = 31 * result + visible.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetVisibleInfo(widgetId=$widgetId, visible=$visible)"
    }


}
