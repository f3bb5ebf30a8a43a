/*
 * Reads and writes the saved country name, country code and forced mode through LauncherPrefs. It
 * turns these into a supported-or-not answer, where a forced mode outranks the saved country code.
 */
package app.location

import android.content.Context
import app.binder.Logger
import com.android.launcher3.LauncherPrefs

class CountryPrefs(context: Context) {

    private val prefs = LauncherPrefs.get(context)

    val countryCode: String
        get() = prefs.get(LauncherPrefs.ES_COUNTRY_CODE)

    val countryName: String
        get() = prefs.get(LauncherPrefs.ES_COUNTRY_NAME)

    val forcedMode: String
        get() = prefs.get(LauncherPrefs.ES_KEY_FORCED_BOOLEAN)

    /**
     * 返回模拟结果（forced 状态优先）：
     * - forcedMode != "default" → 按 forcedMode 返回 true/false
     * - countryCode 非空 → supportedCountry.isCountrySupported
     * - 否则返回 null
     */
    fun resolveSimulatedResult(tag: String, supportedCountry: CountrySupportManager): Boolean? {
        val mode = forcedMode
        if (mode != "default") {
            // Any mode other than "default" forces the result, and only "forced_false" gives
            // false, so an unknown value such as "x" gives true.
            val forced = mode != "forced_false"
            Logger.debug(tag, "getSimulatedResult: forced change to $forced")
            return forced

        }
        
        val code = countryCode
        if (!code.isNullOrBlank()) {
            val supported = supportedCountry.isCountrySupported(code)
            Logger.debug(tag, "getSimulatedResult: get result $supported with $code")
            return supported
        }

        // Null means there was neither a forced mode nor a saved code, so the caller decides what
        // to do.
        return null
    }

    fun saveCountry(name: String, code: String) {
        prefs.put(LauncherPrefs.ES_COUNTRY_NAME, name)
        prefs.put(LauncherPrefs.ES_COUNTRY_CODE, code)
    }

    fun saveForcedMode(mode: String) {
        prefs.put(LauncherPrefs.ES_KEY_FORCED_BOOLEAN, mode)
    }
}
