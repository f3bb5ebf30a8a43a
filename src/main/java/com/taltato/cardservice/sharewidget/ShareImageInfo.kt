package com.taltato.cardservice.sharewidget

import android.os.Parcelable
import f4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be carried in a Bundle or Intent; every field defaults to empty.
 */
@Parcelize
data class ShareImageInfo(
    @c_2("imageId")
    val imageId: String = "",

    @c_2("fileKey")
    val fileKey: String = "",

    @c_2("s3Region")
    val s3Region: String = ""
) : Parcelable
