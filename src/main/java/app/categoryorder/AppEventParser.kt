/*
 * Turns a stored JSON string into an AppEvent with Gson and back again. Parsing never fails
 * outward: a blank, malformed or invalid string gives a fresh default AppEvent.
 */
package app.categoryorder

import android.text.TextUtils
import com.google.gson.Gson
import com.taltato.launcher.apppredict.AppEvent
import com.taltato.launcher.apppredict.DataWithTimestamp

class AppEventParser {

    private fun hasInvalidData(event: AppEvent): Boolean {
        event.lastScore?.let { if (isInvalidData(it)) return true }
        event.score?.let { if (isInvalidData(it)) return true }

        event.last30DayLaunchTimes.forEach {
            if (isInvalidData(it)) return true
        }
        event.last21DayUseDuration.forEach {
            if (isInvalidData(it)) return true
        }
        return false
    }

    /**
     * A null entry counts as valid. An entry is invalid when its data field is null or when
     * reading that field throws.
     */
    private fun isInvalidData(data: DataWithTimestamp<*>?): Boolean {
        if (data == null) return false
        try {
            return data.data == null
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * Returns a default AppEvent for empty input, for Gson errors, for a null result, and for an
     * event in which any score or per-day entry fails isInvalidData.
     */
    fun parseEvent(str: String?): AppEvent {
        var event: AppEvent? = null
        try {
            if (!TextUtils.isEmpty(str)) {
                event = Gson().fromJson(str, AppEvent::class.java)
                if (event != null && hasInvalidData(event)) {
                    event = null
                }
            }
        } catch (e: Throwable) {
            event = null
        }
        return event ?: AppEvent()
    }
    fun toJson2(event: AppEvent): String {
        return Gson().toJson(event)
    }
}
