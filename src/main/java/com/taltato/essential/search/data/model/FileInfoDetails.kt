/*
 * Carries a file's name, path, optional MIME type, size and last-modified value, with its Parcel
 * code generated by @Parcelize.
 */
package com.taltato.essential.search.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FileInfoDetails(
    val name: String,
    val path: String,
    val mimeType: String?,
    val size: Long,
    val lastModified: Long
) : Parcelable
