/*
 * Describes one contact found by a search, with its phone numbers and email addresses, and opens
 * that contact, the dialer or a messaging app through intents bound to one package. writeToParcel
 * writes the Parcel form and CREATOR rebuilds it field by field, so both must keep the same field
 * order. Each nullable list goes out as a presence flag, then a count, then its items. The nested
 * ContactPhone, ContactEmail and ProfileGridIcon values write themselves inline.
 */
package com.taltato.essential.search.data.model

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract
import androidx.annotation.Keep
import app.util2.startActivitySafely

@Keep
data class ContactSearchResult(
    override val id: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Bitmap?,
    override val score: Float,
    override val extras: Bundle = Bundle(),

    val profileGridIcon: ProfileGridIcon,
    val phoneNumberList: List<ContactPhone>? = null,
    val emailAddressList: List<ContactEmail>? = null,

    val lookupKey: String,
    val queryType: Int = QUERY_BY_DISPLAY_NAME,
) : SearchResult, Parcelable {
    /**
     * Set once at construction. It is true whenever a phone list exists, even an empty one, and
     * the email list has no effect on it.
     */
    val showExtraInfo: Boolean = phoneNumberList != null
    override val type: SearchType = SearchType.CONTACT

    override fun gotoDetail(context: Context) {
        // id must be a decimal number because toLong throws NumberFormatException otherwise; an id
        // of "42" gives the contacts content URI with /42 appended.
        val uri = ContentUris.withAppendedId(
            ContactsContract.Contacts.CONTENT_URI,
            id.toLong(),
        )

        val intent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage limits the intent to that one package, so no other contacts app is offered.
        intent.setPackage("com.google.android.contacts")

        context.startActivitySafely(intent)
    }

    fun makeCall(context: Context, phoneNumber: String) {
        // ACTION_DIAL with a tel: URI fills in the number in the dialer without placing the call.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            setPackage("com.google.android.dialer")
            data = Uri.parse("tel:$phoneNumber")
        }
        context.startActivitySafely(intent)
    }

    fun sendMessageByPhone(context: Context, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("sms:$phoneNumber")
            setPackage("com.google.android.apps.messaging")
        }
        context.startActivitySafely(intent)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeParcelable(icon, flags)
        dest.writeFloat(score)
        dest.writeBundle(extras)
        // Written with no marker or length, so CREATOR must read exactly what ProfileGridIcon
        // writes at this point.
        profileGridIcon.writeToParcel(dest, flags)
        // Each list goes out as flag, size, then items. A null list is the single int 0, while two
        // phones give 1, 2 and then two string-and-int pairs.
        if (phoneNumberList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(phoneNumberList.size)
            phoneNumberList.forEach { phone ->
                phone.writeToParcel(dest, flags)
            }
        }
        if (emailAddressList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(emailAddressList.size)
            emailAddressList.forEach { email ->
                email.writeToParcel(dest, flags)
            }
        }
        dest.writeString(lookupKey)
        dest.writeInt(queryType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * These values record which field the search matched; queryType defaults to
         * QUERY_BY_DISPLAY_NAME.
         */
        const val QUERY_BY_DISPLAY_NAME = 0
        const val QUERY_BY_PHONE_NUMBER = 1
        const val QUERY_BY_EMAIL_ADDRESS = 2

        @JvmField
        val CREATOR: Parcelable.Creator<ContactSearchResult> = object : Parcelable.Creator<ContactSearchResult> {
            override fun createFromParcel(parcel: Parcel): ContactSearchResult {
                // A null id or title read from the Parcel becomes an empty string, while subtitle
                // stays nullable.
                val id = parcel.readString() ?: ""
                val title = parcel.readString() ?: ""
                val subtitle = parcel.readString()
                val icon = parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
                val score = parcel.readFloat()
                val extras = parcel.readBundle(Bundle::class.java.classLoader) ?: Bundle()
                // If reading the nested icon throws, a default ProfileGridIcon is used in its
                // place.
                val profileGridIcon = try { ProfileGridIcon.CREATOR.createFromParcel(parcel) } catch (e: Exception) { null } ?: ProfileGridIcon()
                val phoneNumberList: ArrayList<ContactPhone>? =
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<ContactPhone>(size).apply {
                            repeat(size) {
                                add(ContactPhone.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                val emailAddressList: ArrayList<ContactEmail>? =
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<ContactEmail>(size).apply {
                            repeat(size) {
                                add(ContactEmail.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }

                // lookupKey must not be null here, because a null string makes !! throw
                // NullPointerException.
                val lookupKey = parcel.readString()!!
                val queryType = parcel.readInt()

                return ContactSearchResult(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    icon = icon,
                    score = score,
                    extras = extras,
                    profileGridIcon = profileGridIcon,
                    phoneNumberList = phoneNumberList,
                    emailAddressList = emailAddressList,
                    lookupKey = lookupKey,
                    queryType = queryType
                )
            }

            override fun newArray(size: Int): Array<ContactSearchResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
