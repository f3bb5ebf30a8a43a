package com.taltato.cardservice.bean

import f4.c_2

/**
 * Every property has a default, so an instance can be created with no arguments. createTime and
 * infoType then start at 0.
 */
data class IxnoVanMetaInfo(
    @c_2("bundleId") var bundleId: String? = null,
    @c_2("name") var name: String? = null,
    @c_2("versionUpdate") var versionUpdate: Boolean = false,
    @c_2("sessionId") var sessionId: String? = null,
    @c_2("creator") var creator: String? = null,
    @c_2("createTime") var createTime: Long = 0,
    @c_2("widgetDescription") var widgetDescription: String? = null,
    @c_2("hasNewVersion") var hasNewVersion: Boolean = false,
    @c_2("infoType") var infoType: Int = 0,
    @c_2("userAvatar") var userAvatar: String? = null,
    @c_2("previewUrl") var previewUrl: String? = null,
)
