/*
 * Holds one day's step record: its date in epoch milliseconds, the steps taken and the day's
 * target.
 */
package com.taltato.cardwidget.pedometer

import com.google.gson.annotations.SerializedName

data class PedometerStepsInfo(
    @SerializedName("date")
    val date: Long,
    @SerializedName("steps")
    val steps: Int,
    @SerializedName("target")
    val target: Int
)
