package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * All six fields are non-null Floats with no defaults, so constructing one needs every value.
 */
@Keep
data class EventWeightConfig(
    @c_2("launch_times_weight") val launchTimesWeight: Float,
    @c_2("last_use_weight") val lastUseTimeWeight: Float,
    @c_2("duration_weight") val durationWeight: Float,
    @c_2("install_time_weight") val installTimeWeight: Float,
    @c_2("last_launch_times_weight") val lastLaunchTimesWeight: Float,
    @c_2("score_threshold") val scoreThreshold: Float
)
