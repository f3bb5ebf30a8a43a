/*
 * Carries metadata keyed by Gson field names and has no parcel support. Every constructor
 * parameter has a default, so Kotlin also emits a no-argument constructor. Keys missing from the
 * JSON then keep these defaults of null, false or 0.
 */
package com.taltato.cardservice.bean

import com.google.gson.annotations.SerializedName

data class IxnoVanMetaInfo(
    @SerializedName("bundleId") var bundleId: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("versionUpdate") var versionUpdate: Boolean = false,
    @SerializedName("sessionId") var sessionId: String? = null,
    @SerializedName("creator") var creator: String? = null,
    @SerializedName("createTime") var createTime: Long = 0,
    @SerializedName("widgetDescription") var widgetDescription: String? = null,
    @SerializedName("hasNewVersion") var hasNewVersion: Boolean = false,
    @SerializedName("infoType") var infoType: Int = 0,
    @SerializedName("userAvatar") var userAvatar: String? = null,
    @SerializedName("previewUrl") var previewUrl: String? = null,
)
