/*
 * Holds a version, a period and thresholds for app score order and category stability, read from
 * JSON under the SerializedName keys.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for missing keys.
 */
@Keep
data class SmartCategoryConfig(
    // 版本号
    @SerializedName("categoryVersion")
    val categoryVersion: Int = 0,
    // 周期
    @SerializedName("categoryPeriodicalTime")
    val categoryPeriodicalTime : Int = 1,
    // app评分排序变化阈值
    @SerializedName("min_score_order_changed_threshold")
    val minOrderChangedThreshold: Float = 0.3f,
    // 最小同序连续天数
    @SerializedName("minSameOrderDays")
    val minSameOrderDays : Int = 3,
    // 分类稳定性变化
    @SerializedName("min_category_order_changed_threshold")
    val minCategoryChangedThreshold: Float = 0.1f,
)
