package com.taltato.cardwidget.pedometer

import f4.c_2

/**
 * date is epoch millis read in the default time zone. A day is reached when steps >= target.
 */
data class PedometerStepsInfo(
    @c_2("date")
    val date: Long,
    @c_2("steps")
    val steps: Int,
    @c_2("target")
    val target: Int
)
