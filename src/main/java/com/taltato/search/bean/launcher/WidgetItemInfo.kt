/*
 * Holds a widget's type, package, group id, category, owning user and a list of component names,
 * and writes them to a Parcel by hand. writeToParcel and Creator.createFromParcel must use the
 * same field order, so a change to one needs the same change to the other.
 */
package com.taltato.search.bean.launcher

import android.content.ComponentName
import android.os.Parcel
import android.os.Parcelable
import android.os.UserHandle
import androidx.annotation.Keep

@Keep
data class WidgetItemInfo(
    @get:Keep val type: Int,
    @get:Keep val packageName: String,
    @get:Keep val groupId: Int,
    @get:Keep val widgetCategory: Int,
    @get:Keep val user: UserHandle,
    @get:Keep val searchItemInfo: List<ComponentName>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetItemInfo> = Creator()
    }

    class Creator : Parcelable.Creator<WidgetItemInfo> {
        /**
         * readParcelable returns a nullable ComponentName, so the mapped list is cast to non-null
         * entries without a check, and a null entry passes through unnoticed.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): WidgetItemInfo {
            // The `!!` reads throw if the package name or user came back null. The list is rebuilt
            // from a count followed by that many reads, so a count of 2 gives two ComponentName
            // reads.
            return WidgetItemInfo(parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(WidgetItemInfo::class.java.classLoader)!!,
                (0 until parcel.readInt()).map { parcel.readParcelable<ComponentName>(WidgetItemInfo::class.java.classLoader) }
                        as List<ComponentName>)
        }

        override fun newArray(size: Int): Array<WidgetItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(packageName)
        dest.writeInt(groupId)
        dest.writeInt(widgetCategory)
        dest.writeParcelable(user, flags)
        // The size goes first so the reader knows how many entries follow, and an empty list
        // writes only 0.
        dest.writeInt(searchItemInfo.size)
        searchItemInfo.forEach { dest.writeParcelable(it, flags) }
    }
}
