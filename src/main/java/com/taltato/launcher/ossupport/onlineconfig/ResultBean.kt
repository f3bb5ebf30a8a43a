/*
 * Gathers the top-level JSON sections under their keys: a version, four ContentBean block lists,
 * two WhiteContentBean lists, and category and event-weight configs.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only the privateSpace, homeAnimMuteWhite and essentialSearch fields are var, so they can be
 * reassigned after parsing; the rest stay fixed.
 */
@Keep
data class ResultBean(
    @SerializedName("version") val version: Int?,
    @SerializedName("windowMode") val windowModeBean: ContentBean?,
    @SerializedName("floatingIcon") val floatingIconBean: ContentBean?,
    @SerializedName("badForegroundMono") val badForegroundMonoBean: ContentBean?,
    @SerializedName("smartCategoryConfig") val categoryConfig: SmartCategoryConfig,
    @SerializedName("event_weight") val appEventWeight: EventWeightConfig,
    @SerializedName("privateSpace") var privateSpaceBean: ContentBean?,
    @SerializedName("homeAnimMuteWhite") var homeAnimMuteWhiteBean: WhiteContentBean?,
    @SerializedName("essentialSearch") var esSupportList: WhiteContentBean?
) {
}
