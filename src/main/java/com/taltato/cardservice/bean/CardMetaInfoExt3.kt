package com.taltato.cardservice.bean

import androidx.annotation.Keep
import f4.c_2

/**
 * Kept so code shrinking neither removes nor renames this class or its properties; every property
 * has a default, so it can be built with no arguments.
 */
@Keep
data class CardMetaInfoExt3(
    /**
     * 单元素卡的描述
     */
    @c_2("previewDesc")
    var previewDesc: Int = 0,

    /**
     * 多元素卡的描述
     */
    @c_2("multiPreviewDesc")
    var multiPreviewDesc: Int = 0,

    /**
     * 卡片是否可分享
     */
    @c_2("sharable")
    var sharable: Int = 0,

    /**
     * 分享类型，默认 2
     */
    @c_2("sharaType")
    var sharaType: Int = 2,

    /**
     * 卡片跳转快捷方式
     */
    @c_2("shortCuts")
    var shortCuts: String? = null,

    @c_2("shareApiLevel")
    var shareApiLevel: Int = 0,

    /**
     * AI Widget 元信息
     */
    @c_2("ixnoVanMeta")
    var ixnoVanMetaInfo: IxnoVanMetaInfo? = null,
    /**
     * 卡片顺序，未赋值 -1
     */
    @c_2("order")
    var order: Int? = -1,
    @c_2("useInitLayout")
    var useInitLayout: Int? = 0
)
