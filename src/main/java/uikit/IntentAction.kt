/*
 * Pairs each enum constant with an Android broadcast action string, apart from NONE, whose "none"
 * is not an Intent action.
 */
package uikit

import android.content.Intent

internal enum class IntentAction(val action: String) {
    NONE("none"),
    AIRPLANE_MODE_CHANGED(Intent.ACTION_AIRPLANE_MODE_CHANGED),
    HEADSET_PLUG(Intent.ACTION_HEADSET_PLUG),
    BATTERY_LOW(Intent.ACTION_BATTERY_LOW),
    DATE_CHANGED(Intent.ACTION_DATE_CHANGED),
    TIME_CHANGED(Intent.ACTION_TIME_CHANGED),
    TIME_TICK(Intent.ACTION_TIME_TICK),
    TIMEZONE_CHANGE(Intent.ACTION_TIMEZONE_CHANGED),
    DEVICE_STORAGE_LOW(Intent.ACTION_DEVICE_STORAGE_LOW),
    USER_UNLOCKED(Intent.ACTION_USER_UNLOCKED),
    SCREEN_ON(Intent.ACTION_SCREEN_ON),
    POWER_CONNECTED(Intent.ACTION_POWER_CONNECTED),
    SCREEN_OFF(Intent.ACTION_SCREEN_OFF),
    USER_PRESENT(Intent.ACTION_USER_PRESENT);

    /**
     * Empty, but it gives a receiver for companion extension functions declared elsewhere.
     */
    companion object
}
