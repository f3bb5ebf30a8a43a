/*
 * Gson model of one launcher config entry: every field defaults to null, so a key missing from the
 * JSON stays null, and the accessors pass that null on.
 */
package configmodel

import com.google.gson.annotations.SerializedName

/**
 * One launcher config: its version and the window-mode block list.
 */
class ConfigItem(
    @SerializedName("version") private val version: Int? = null,
    @SerializedName("windowMode") private val windowMode: WindowModeConfig? = null
) {
    fun version(): Int? = version

    fun windowModeConfig(): WindowModeConfig? = windowMode

    class WindowModeConfig(@SerializedName("blockedList") private val blockedList: List<String>? = null) {
        fun blockList(): List<String>? = blockedList
    }
}
