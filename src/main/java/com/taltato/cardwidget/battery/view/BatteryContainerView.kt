/*
 * Treats a device as single-battery when it reports a case level but neither a left nor a right
 * level, where -1 means no value.
 */
package com.taltato.cardwidget.battery.view

import com.taltato.cardwidget.battery.BatteryInfo

val BatteryInfo.isSingleBattery: Boolean
    get() = (leftLevel == -1 && rightLevel == -1) &&
            (caseLevel != -1)
