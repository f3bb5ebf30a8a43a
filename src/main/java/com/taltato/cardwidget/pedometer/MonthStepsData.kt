package com.taltato.cardwidget.pedometer

import f4.c_2

/**
 * Entries map to calendar cells in list order, so order matters.
 */
class MonthStepsData(
    @c_2("monthStepsList")
    val monthStepsList: List<PedometerStepsInfo>
) :PedometerData()
