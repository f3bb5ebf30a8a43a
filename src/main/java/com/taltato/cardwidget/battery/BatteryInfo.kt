package com.taltato.cardwidget.battery

/**
 * Battery state of one device as the card host hands it over: the phone, or earbuds with their
 * case. Levels run 0..100; -1 marks a part the device does not have. The constructor takes the
 * host's field names, the properties below give the names the battery views read.
 */
data class BatteryInfo(
    val address: String,
    val deviceType: String,
    val name: String? = null,
    val mainBattery: Int = -1,
    val batteryEarStatus: String? = null,
    val batteryCaseStatus: String? = null,
    val caseBattery: Int = -1,
    val left: Int = -1,
    val right: Int = -1,
    val isActive: Boolean = false,
    val connectedTime: Long = 0L,
    val leftDrawables: List<Int>? = null,
    val rightDrawables: List<Int>? = null,
    val caseDrawables: List<Int>? = null,
    /** Device icon names in the companion app: index 0 for the normal card, 1 for AOD. */
    val globalDrawables: List<Int>? = null,
    val priority: Int = 0,
    val order: Int = 0,
) {
    /** The level the card shows; BatteryStateManager folds the earbud levels into it. */
    var totalLevel: Int = mainBattery

    val id: String get() = address
    val deviceName: String? get() = name
    val level: Int get() = totalLevel
    val status: String? get() = batteryEarStatus
    val leftLevel: Int get() = left
    val rightLevel: Int get() = right
    val caseLevel: Int get() = caseBattery
    val deviceIcons: List<Int>? get() = globalDrawables
}
