/*
 * Describes a user, with two required ids, a region, an optional avatar, a name and an active
 * time, mapped from JSON by Gson and carried as a Parcelable. writeToParcel and the private Parcel
 * constructor share one field order. A 0/1 int flag sits in front of the nested avatar, so a null
 * avatar writes no avatar fields. Only userId, avatar and name have getters.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("userId")private val userId: String,
    @SerializedName("accountId") private val accountId: String,
    @SerializedName("region") private val region: String?,
    @SerializedName("avatar") private var avatar: UserAvatar?,
    @SerializedName("name") private var name: String?,
    @SerializedName("activeTime") private var activeTime: String?
) : Parcelable {

    /**
     * userId and accountId are asserted non-null with !!, so a parcel carrying null in either slot
     * throws NullPointerException while being read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt().takeIf {
            it != 0
        }?.let {
            UserAvatar.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString()
    )

    fun getUserId(): String = userId

    fun getAvatar(): UserAvatar? = avatar

    fun getName(): String? = name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(accountId)
        parcel.writeString(region)
        if (avatar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the avatar's fields inline instead of using writeParcelable, so no class name
            // is stored. The reader must therefore call UserAvatar.createFromParcel at exactly
            // this point.
            avatar!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
        parcel.writeString(activeTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserInfo

        if (userId != other.userId) return false
        if (accountId != other.accountId) return false
        if (region != other.region) return false
        if (avatar != other.avatar) return false
        if (name != other.name) return false
        if (activeTime != other.activeTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31, and null fields add 0. For example, with region,
        // avatar, name and activeTime all null, the result is userId.hashCode()*31^5 +
        // accountId.hashCode()*31^4.
        var result = userId.hashCode()
        result = 31 * result + accountId.hashCode()
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (activeTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserInfo(userId=$userId, accountId=$accountId, region=$region, avatar=$avatar, name=$name, activeTime=$activeTime)"
    }


}
