/*
 * Holds an account's id, login state, optional avatar and profile strings, mapped from JSON by
 * Gson and passed as a Parcelable. Reading lives in a nested Creator class, and its instance is
 * published as a static CREATOR field. The avatar uses the same 0/1 presence flag and inline
 * UserAvatar fields as UserInfo, so both must follow UserAvatar's layout.
 */
package com.taltato.cardservice.bean

import android.os.Parcel
import android.os.Parcelable
import com.taltato.cardservice.UserAvatar
import com.google.gson.annotations.SerializedName

data class AccountInfo(
    @SerializedName("accountId") var accountId:String,
    @SerializedName("isLogin") var isLogin: Boolean,
    @SerializedName("avatar") var avatar: UserAvatar?,
    @SerializedName("name") var name: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("region") var region: String?,
    @SerializedName("nothingToken") var nothingToken: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountId)
        // On reading, any nonzero int becomes true.
        dest.writeInt(if (isLogin) 1 else 0)
        if (avatar == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            avatar!!.writeToParcel(dest, flags)
        }
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(region)
        dest.writeString(nothingToken)
    }

    class Creator : Parcelable.Creator<AccountInfo> {
        override fun createFromParcel(source: Parcel): AccountInfo {
            // Named arguments are evaluated in the order written. That order must match
            // writeToParcel: id, login flag, avatar flag and fields, then name, email, region and
            // nothingToken.
            return AccountInfo(
                accountId = source.readString()!!,
                isLogin = source.readInt() != 0,
                avatar = if (source.readInt() == 0){null}else{UserAvatar.CREATOR.createFromParcel(source)},
                name = source.readString(),
                email = source.readString(),
                region = source.readString(),
                nothingToken = source.readString()
            )
        }

        override fun newArray(size: Int): Array<AccountInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountInfo> = Creator()
    }
}
