package com.taltato.cardwidget.battery.view

import model.BatteryInfo

/**
 * True only when both earbud levels are -1 and a case level is present.
 */
val BatteryInfo.isSingleBattery: Boolean
    get() = (leftLevel == -1 && rightLevel == -1) &&
            (caseLevel != -1)
