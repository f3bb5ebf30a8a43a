/*
 * Carries one month's per-day step records, read by Gson from the "monthStepsList" key.
 */
package com.taltato.cardwidget.pedometer

import com.google.gson.annotations.SerializedName

class MonthStepsData(
    @SerializedName("monthStepsList")
    val monthStepsList: List<PedometerStepsInfo>
) :PedometerData()
