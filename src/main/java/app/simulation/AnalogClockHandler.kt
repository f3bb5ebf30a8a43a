/*
 * Applies keyed property values onto an android.widget.AnalogClock: applyProperty matches each key
 * against a clock setter name and routes it to a private helper, and any key it does not know goes
 * to SimulatedView's applyProperty. Image keys turn an Int resource id into an Icon, tint keys
 * convert the value through toBlendMode or toColorStateList, and the time-zone key accepts a
 * string or JSONObject.NULL. Every helper leaves the view untouched when the target is not an
 * AnalogClock.
 */
package app.simulation

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.drawable.Icon
import android.view.View
import android.widget.AnalogClock
import app.binder.Logger
import org.json.JSONObject

class AnalogClockHandler(json: JSONObject?) : SimulatedView(json) {

    companion object {
        private const val TAG = "SimulatedAnalogClock"
    }

    /**
     * This is an expression body, so each branch's Unit result is the return value; the dial and
     * hand image helpers receive the key only so they can log it.
     */
    override suspend fun applyProperty(
        target: View,
        key: String,
        value: Any
    ) = when (key) {
        "setDial" -> applyDial(target, key, value)
        "setDialTintBlendMode" -> applyDialTintBlendMode(target, value)
        "setDialTintList" -> applyDialTintList(target, value)
        "setHourHand" -> applyHourHand(target, key, value)
        "setHourHandTintBlendMode" -> applyHourHandTintBlendMode(target, value)
        "setHourHandTintList" -> applyHourHandTintList(target, value)
        "setMinuteHand" -> applyMinuteHand(target, key, value)
        "setMinuteHandTintBlendMode" -> applyMinuteHandTintBlendMode(target, value)
        "setMinuteHandTintList" -> applyMinuteHandTintList(target, value)
        "setSecondHand" -> applySecondHand(target, key, value)
        "setSecondHandTintBlendMode" -> applySecondHandTintBlendMode(target, value)
        "setSecondHandTintList" -> applySecondHandTintList(target, value)
        "setTimeZone" -> applyTimeZone(target, key, value)
        else -> super.applyProperty(target, key, value)
    }

    private fun applyDial(target: View, key: String, value: Any) {
        // value is non-null, so this cast either yields the Int resource id or throws
        // ClassCastException for any other type, such as a string.
        val arg = value as Int? ?: return
        // Icon.createWithResource only records the context's package and the id; the drawable is
        // resolved later, when the clock loads it, so a bad id does not fail here.
        val icon = arg.let { resId ->
            Icon.createWithResource(target.context, resId)
        }
        (target as? AnalogClock)?.setDial(icon)
        // Logged even when the target was not an AnalogClock and nothing was set.
        Logger.log(TAG, "setDial over, target = $target, key = $key, icon = $icon")
    }

    private fun applyDialTintBlendMode(target: View, value: Any) {
        (target as? AnalogClock)?.dialTintBlendMode = toBlendMode(value)
    }

    private fun applyDialTintList(target: View, value: Any) {
        (target as? AnalogClock)?.dialTintList = toColorStateList(value, target)
    }

    private fun applyHourHand(target: View, key: String, value: Any) {
        val arg = value as Int? ?: return
        val icon = arg.let { resId ->
            Icon.createWithResource(target.context, resId)
        }
        (target as? AnalogClock)?.setHourHand(icon)
        Logger.log(TAG, "setHourHand over, target = $target, key = $key, icon = $icon")
    }

    private fun applyHourHandTintBlendMode(target: View, value: Any) {
        (target as? AnalogClock)?.hourHandTintBlendMode = toBlendMode(value)
    }

    private fun applyHourHandTintList(target: View, value: Any) {
        (target as? AnalogClock)?.hourHandTintList = toColorStateList(value, target)
    }

    private fun applyMinuteHand(target: View, key: String, value: Any) {
        val arg = value as Int? ?: return
        val icon = arg.let { resId ->
            Icon.createWithResource(target.context, resId)
        }
        (target as? AnalogClock)?.setMinuteHand(icon)
        Logger.log(TAG, "setMinuteHand over, target = $target, key = $key, icon = $icon")
    }

    private fun applyMinuteHandTintBlendMode(target: View, value: Any) {
        (target as? AnalogClock)?.minuteHandTintBlendMode = toBlendMode(value)
    }

    private fun applyMinuteHandTintList(target: View, value: Any) {
        (target as? AnalogClock)?.minuteHandTintList = toColorStateList(value, target)
    }

    private fun applySecondHand(target: View, key: String, value: Any) {
        val arg = value as Int? ?: return
        val icon = arg.let { resId ->
            Icon.createWithResource(target.context, resId)
        }
        (target as? AnalogClock)?.setSecondHand(icon)
        Logger.log(TAG, "setSecondHand over, target = $target, key = $key, icon = $icon")
    }

    private fun applySecondHandTintBlendMode(target: View, value: Any) {
        (target as? AnalogClock)?.secondHandTintBlendMode = toBlendMode(value)
    }

    private fun applySecondHandTintList(target: View, value: Any) {
        (target as? AnalogClock)?.secondHandTintList = toColorStateList(value, target)
    }

    private fun applyTimeZone(target: View, key: String, value: Any) {
        // JSONObject.NULL is mapped to null, which AnalogClock takes as following the system time
        // zone; any other value that is not a String throws ClassCastException.
        val arg = if (value == JSONObject.NULL) null else value as String?
        (target as? AnalogClock)?.timeZone = arg
        Logger.log(TAG, "setTimeZone over, target = $target, key = $key, timeZone = $arg")
    }
}
