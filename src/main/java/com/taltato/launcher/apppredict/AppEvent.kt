/*
 * Holds one app's usage record for Gson: launch and use-duration entries with timestamps, last use
 * and install times, and the current and previous scores. The getters read a missing score as 0.
 */
package com.taltato.launcher.apppredict

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

    @Keep
    data class AppEvent(
        @SerializedName("last_score") var lastScore: DataWithTimestamp<Float>? = null,
        @SerializedName("current_score") var score: DataWithTimestamp<Float>? = null,
        @SerializedName("use_frequency")
        var last30DayLaunchTimes: MutableList<DataWithTimestamp<Long>> = mutableListOf(),
        @SerializedName("last_use_time") var lastUseTime: Long = 0L,
        @SerializedName("use_duration")
        var last21DayUseDuration: MutableList<DataWithTimestamp<Long>> = mutableListOf(),
        @SerializedName("install_time") var installTime: Long = 0L
    ) {
        fun getLastScore(): Float {
            return lastScore?.data ?: 0F
        }

        fun getScore(): Float {
            return score?.data ?: 0F
        }

        fun hasValidScore(): Boolean {
            // A null score and a score of zero or below both count as not valid, so an unscored
            // app and one scored 0 look the same here.
            return score?.data?.let { it > 0F } ?: false
        }
    }
