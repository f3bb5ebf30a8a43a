/*
 * Parcelable value describing a shared image by id, file key and region, read by Gson under
 * identical names, every field defaulting to empty.
 */
package com.taltato.cardservice.sharewidget

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShareImageInfo(
    @SerializedName("imageId")
    val imageId: String = "",

    @SerializedName("fileKey")
    val fileKey: String = "",

    @SerializedName("s3Region")
    val s3Region: String = ""
) : Parcelable
