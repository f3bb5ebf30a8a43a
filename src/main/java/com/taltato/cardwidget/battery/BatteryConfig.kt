/*
 * Holds fixed sizes, durations and thresholds for the battery card, its BatteryState values, and
 * BatteryInfo extensions that decide whether the level counts as low and load a device icon from
 * the package named by DEFAULT_PACKAGE_NAME.
 */
package com.taltato.cardwidget.battery

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object BatteryConfig {
    enum class BatteryState {
        INIT_IN_CASE, OUT_OF_CASE, OUT_OF_CASE_COUNTING, NORMAL
    }

    const val CARD_DEFAULT_HEIGHT = 172F
    const val SMALL_1x1_HEIGHT = 72F
    const val SIZE_BROADER_AOD = 1.0f // 仅给aod场景用

    const val DURATION_CHARGING_ANIMATION = 400L
    const val DURATION_TASK_AWAITING = 30000L
    const val DURATION_DEBOUNCE_UPDATE_INDICATOR = 800L

    const val ALPHA_BATTERY_PROGRESSBAR = 102.0

    const val SIZE_MARGIN_3DP = 3
    const val SIZE_MARGIN_4DP = 4
    const val SIZE_MARGIN_6DP = 6
    const val SIZE_MARGIN_10DP = 10
    const val SIZE_MARGIN_16DP = 16
    const val SIZE_MARGIN_48DP = 48

    const val SIZE_INDICATOR = 16

    const val SIZE_LEVEL_TEXT = 76f

    const val SIZE_DEVICE_ICON_HEIGHT = 30
    const val SIZE_DEVICE_ICON_WIDTH = 50

    const val SIZE_NO_PERMISSION_TEXT = 51f
    const val SIZE_PERMISSION_HEIGHT = 32
    const val SIZE_PERMISSION_WIDTH = 18

    const val SIZE_ITEM_CONTAINER = 70

    const val VALUE_DEVICE_TRANSLATION_Y = -22f

    const val LOW_BATTERY = 20

    const val DEFAULT_PACKAGE_NAME = "com.taltato.hearthstone"


    /**
     * Returns true for status "LOW", or for status "NORMAL" with level at or below LOW_BATTERY.
     * NORMAL at 20 gives true, NORMAL at 21 gives false, and any other status string gives false
     * whatever the level.
     */
    fun BatteryInfo.isLowBattery(): Boolean {
        return (status == "LOW") || (status == "NORMAL" && (this.level <= LOW_BATTERY))
    }

    fun BatteryInfo.getDeviceIcon(context: Context, inCase: Boolean): Drawable? {
        // Any exception, such as the package not being installed, ends as null. If deviceIcons is
        // null or too short, index is null, the name "null" is looked up, getIdentifier returns 0
        // and getDrawable throws, which also gives null.
        return runCatching {
            val remoteResources =
                context.packageManager.getResourcesForApplication(DEFAULT_PACKAGE_NAME)
            // Icon names are stored as numbers; index 1 is picked when the flag is set
            val index = deviceIcons?.getOrNull(inCase.toInt())
            val resId = remoteResources.getIdentifier(index.toString(), "drawable", DEFAULT_PACKAGE_NAME)
            val drawable: Drawable? =
                ResourcesCompat.getDrawable(remoteResources, resId, null)
            drawable
        }.let {
            if (it.isSuccess) {
                it.getOrNull()
            } else {
                null
            }
        }
    }

    fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }
}
