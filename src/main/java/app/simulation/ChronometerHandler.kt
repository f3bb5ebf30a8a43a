/*
 * Applies base, running-state and format keys to an android.widget.Chronometer and passes every
 * other key to TextViewProperties; a target that is not a Chronometer is left untouched.
 */
package app.simulation

import android.view.View
import android.widget.Chronometer
import app.ext.asInt
import app.ext.asLong
import app.binder.Logger
import org.json.JSONObject

class ChronometerHandler(json: JSONObject?) : TextViewProperties(json) {
    companion object {
        private const val TAG = "SimulatedChronometer"
    }

    private fun applyBase(target: View, value: Any) {
        (target as? Chronometer)?.let {
            // Chronometer counts from base in the SystemClock.elapsedRealtime time base.
            it.base = value.asLong()
            Logger.d(TAG, "setBase value: $value")
        }
    }

    private fun applyFormat(target: View, value: Any) {
        (target as? Chronometer)?.let {
            it.format = value.toString()
            Logger.d(TAG, "setFormat value: $value")
        }
    }

    private fun applyStarted(target: View, value: Any) {
        (target as? Chronometer)?.let {
            // Any nonzero number starts the count, for example 1 or -1; only 0 stops it.
            if (value.asInt() != 0) {
                it.start()
            } else {
                it.stop()
            }
            Logger.d(TAG, "setStarted value: $value")
        }
    }

    override suspend fun applyProperty(target: View, key: String, value: Any) = when (key) {
        "setBase" -> applyBase(target, value)
        "setStarted" -> applyStarted(target, value)
        "setFormat" -> applyFormat(target, value)
        else -> super.applyProperty(target, key, value)
    }
}
