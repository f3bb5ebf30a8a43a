/*
 * Holds extended card metadata that Gson maps from the JSON keys named in each @SerializedName.
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so keys
 * missing from the JSON keep these defaults.
 */
package com.taltato.cardservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardMetaInfoExt3(
    /**
     * 单元素卡的描述
     */
    @SerializedName("previewDesc")
    var previewDesc: Int = 0,

    /**
     * 多元素卡的描述
     */
    @SerializedName("multiPreviewDesc")
    var multiPreviewDesc: Int = 0,

    /**
     * 卡片是否可分享
     */
    @SerializedName("sharable")
    var sharable: Int = 0,

    /**
     * 分享类型，默认 2
     */
    @SerializedName("sharaType")
    var sharaType: Int = 2,

    /**
     * 卡片跳转快捷方式
     */
    @SerializedName("shortCuts")
    var shortCuts: String? = null,

    @SerializedName("shareApiLevel")
    var shareApiLevel: Int = 0,

    /**
     * AI Widget 元信息
     */
    @SerializedName("ixnoVanMeta")
    var ixnoVanMetaInfo: IxnoVanMetaInfo? = null,
    /**
     * 卡片顺序，未赋值 -1
     */
    @SerializedName("order")
    var order: Int? = -1,
    @SerializedName("useInitLayout")
    var useInitLayout: Int? = 0
)
