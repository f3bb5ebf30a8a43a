/*
 * Picks one of four Bauhaus background/foreground color resource pairs for a user key. colorIndex
 * passes the key to Sha256Bucket together with appliedTimestamp, so the chosen pair depends on
 * both the key and the last synced theme timestamp. A null or blank key uses a fixed bucket. The
 * timestamp is set only by setEnabled(true) or a direct syncAppliedTimestamp call.
 */
package app.icons.mono

import android.content.Context
import android.provider.Settings
import com.android.launcher3.icons.R
import app.binder.Logger as MonoLog
import app.icons.Sha256Bucket
import org.json.JSONObject

/**
 * Bauhaus 特殊版本配色管理器。
 */
object SpecialEditionColorChooser {
    /**
     * Each inner array is [background, foreground] resource ids, so colorIndex must land in 0..3.
     */
    private val colorPairs: Array<Array<Int>> = arrayOf(
        arrayOf(
            R.color.mono_bauhaus_bg_silver_gray,
            R.color.mono_bauhaus_fg_silver_gray
        ),
        arrayOf(
            R.color.mono_bauhaus_bg_charcoal_gray,
            R.color.mono_bauhaus_fg_charcoal_gray
        ),
        arrayOf(
            R.color.mono_bauhaus_bg_ocean_blue,
            R.color.mono_bauhaus_fg_ocean_blue
        ),
        arrayOf(
            R.color.mono_bauhaus_bg_vivid_yellow,
            R.color.mono_bauhaus_fg_vivid_yellow
        )
    )
    /**
     * Starts as null and is reset to null when disabled; it is shared by every caller of this
     * singleton.
     */
    private var appliedTimestamp: String? = null

    private fun colorIndex(userKey: String?): Int {
        if (userKey.isNullOrBlank()) {
            return Sha256Bucket.bucketOf(255)
        }
        val firstByte = Sha256Bucket.digestFirstByte(
            inputString = userKey,
            cls = appliedTimestamp,
        )
        return Sha256Bucket.bucketOf(firstByte)
    }

    fun setEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
            syncAppliedTimestamp(context)
        } else {
            appliedTimestamp = null
        }
    }

    fun getColors(userKey: String?): Array<Int> {
        val index = colorIndex(userKey)
        return colorPairs[index]
    }

    /**
     * Reads the theme_customization_overlay_packages secure setting and stores its
     * _applied_timestamp field. A missing setting, invalid JSON or absent field throws inside
     * runCatching, is logged, and leaves the previous timestamp in place. An empty string also
     * leaves it unchanged.
     */
    fun syncAppliedTimestamp(context: Context) {
        kotlin.runCatching {
            val jsonStr =
                Settings.Secure.getString(
                    context.contentResolver,
                    "theme_customization_overlay_packages"
                )!!
            if (jsonStr.isNotEmpty()) {
                val jsonObj = JSONObject(jsonStr)
                val newTimestamp = jsonObj.getString("_applied_timestamp")
                MonoLog.debug(
                    "SpecialEditionColorChooser",
                    "appliedTimestamp: $appliedTimestamp -> $newTimestamp"
                )
                appliedTimestamp = newTimestamp
            }
        }.onFailure { e ->
            MonoLog.error(
                "SpecialEditionColorChooser",
                "syncAppliedTimestamp failed, error is ${e.message}"
            )
        }
    }
}
