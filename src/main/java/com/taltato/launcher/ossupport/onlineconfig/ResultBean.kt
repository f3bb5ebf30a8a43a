package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * Only categoryConfig and appEventWeight are non-nullable; the last three are var, so holders can
 * replace them after construction.
 */
@Keep
data class ResultBean(
    @c_2("version") val version: Int?,
    @c_2("windowMode") val windowModeBean: ContentBean?,
    @c_2("floatingIcon") val floatingIconBean: ContentBean?,
    @c_2("badForegroundMono") val badForegroundMonoBean: ContentBean?,
    @c_2("smartCategoryConfig") val categoryConfig: SmartCategoryConfig,
    @c_2("event_weight") val appEventWeight: EventWeightConfig,
    @c_2("privateSpace") var privateSpaceBean: ContentBean?,
    @c_2("homeAnimMuteWhite") var homeAnimMuteWhiteBean: WhiteContentBean?,
    @c_2("essentialSearch") var esSupportList: WhiteContentBean?
) {
}
