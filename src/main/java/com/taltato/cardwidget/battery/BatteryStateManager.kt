package com.taltato.cardwidget.battery

/**
 * Rules that turn a device's several batteries into the one level its card shows.
 */
object BatteryStateManager {

    /**
     * Earbuds show the lower of the two buds that report a level (one bud alone shows its own);
     * with neither bud reporting, and for the phone, the main level stays.
     */
    fun earProductsOnCombine(info: BatteryInfo): BatteryInfo {
        if (info.deviceType == "PHONE") return info
        val buds = listOf(info.leftLevel, info.rightLevel).filter { it >= 0 }
        if (buds.isNotEmpty()) {
            info.totalLevel = buds.min()
        }
        return info
    }
}
