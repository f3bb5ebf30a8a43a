/*
 * Groups a widget, its icon, a title, a subtitle and a launch intent for transfer through a
 * Parcel. The widget and the icon are written inline by calling their own writeToParcel, so
 * createFromParcel calls their CREATORs in the same order to stay aligned.
 */
package com.taltato.search.bean.launcher

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WidgetSearchInfo(
    @get:Keep val widgetInfo: WidgetItemInfo,
    @get:Keep val iconInfo: SearchAppBitmapInfo,
    @get:Keep val title: String,
    @get:Keep val subTitle: String,
    @get:Keep val intent: Intent,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetSearchInfo> = Creator()
    }

    class Creator : Parcelable.Creator<WidgetSearchInfo> {
        override fun createFromParcel(parcel: Parcel): WidgetSearchInfo {
            return WidgetSearchInfo(
                WidgetItemInfo.CREATOR.createFromParcel(parcel),
                SearchAppBitmapInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(WidgetSearchInfo::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<WidgetSearchInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing inline leaves out the class-name header that writeParcelable adds, so
        // WidgetItemInfo.CREATOR reads these bytes directly.
        widgetInfo.writeToParcel(dest, flags)
        iconInfo.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeString(subTitle)
        // The intent goes through writeParcelable, so it is read back with readParcelable, and a
        // null result fails on `!!`.
        dest.writeParcelable(intent, flags)
    }
}
