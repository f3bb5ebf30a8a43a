/*
 * Carries float weights for launch count, last-use time, duration, install time and previous
 * launch count, plus a score threshold, each read from its own snake_case JSON key.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EventWeightConfig(
    @SerializedName("launch_times_weight") val launchTimesWeight: Float,
    @SerializedName("last_use_weight") val lastUseTimeWeight: Float,
    @SerializedName("duration_weight") val durationWeight: Float,
    @SerializedName("install_time_weight") val installTimeWeight: Float,
    @SerializedName("last_launch_times_weight") val lastLaunchTimesWeight: Float,
    @SerializedName("score_threshold") val scoreThreshold: Float
)
