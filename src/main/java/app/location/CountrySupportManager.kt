/*
 * Keeps a replaceable list of supported country codes and checks SIM country codes against it
 * without regard to case. The list starts from the config loader's default and lives in a lazily
 * created AtomicReference, so setSupportedCountries swaps the whole list while readers always see
 * one complete list. The two describe methods build status text and block their caller on the SIM
 * lookup, which runs on the IO dispatcher.
 */
package app.location

import android.content.Context
import app.binder.Logger
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import com.taltato.sdk.NothingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

class CountrySupportManager(private val context: Context) {

    private val supportedCountryKey = "ESSupportedCountry"

    /**
     * The default list is read on first access, not when the manager is constructed.
     */
    private val supportedCountriesRef: Lazy<AtomicReference<List<String>>> = lazy {
        AtomicReference(ConfigLoader.defaultEsSupportCountry)
    }

    private fun getSupportedCountriesRef(): AtomicReference<List<String>> {
        return supportedCountriesRef.value
    }

    private fun getSupportedCountries(): List<String> {
        return getSupportedCountriesRef().get()
    }

    private suspend fun fetchSimCountry(): String? = withContext(Dispatchers.IO) {
        NothingUtils.getSimCountry(context)
    }

    fun describeCountries(): String {
        val countryList = getSupportedCountries()
        // runBlocking holds the calling thread until the IO lookup finishes, and the SIM country
        // is fetched twice here: once inside isCurrentCountrySupported and once more below.
        val currentCountry = runBlocking {
            if (isCurrentCountrySupported()) "✅" else "❌"
        }
        val countryCode = runBlocking {
            fetchSimCountry()
        }
        // A null or empty SIM code is shown as "Unknown".
        val currentCountryCode = if (countryCode.isNullOrEmpty()) {
            "Unknown"
        } else countryCode
        return buildString {
            append("Supported countries: ")
            append(countryList)
            append(" \n ")
            append("\nCurrent country: ")
            append(currentCountryCode)
            append(", ")
            append(currentCountry)
        }
    }

    fun describeCountryMatch(countryName: String, countryCode: String): String {
        val matchResult = runBlocking {
            if (isCountrySupported(countryCode)) "✅" else "❌"
        }
        return buildString {
            append(countryName)
            append(", ")
            append(countryCode)
            append(", ")
            append(matchResult)
        }
    }

    fun isCountrySupported(countryCode: String?): Boolean {
        Logger.debug(
            supportedCountryKey,
            "isInSupportList: " + countryCode + " list size " + getSupportedCountriesRef().get().size
        )
        // A null code matches no entry, because equals on a String returns false for null; "de"
        // matches a stored "DE".
        return getSupportedCountriesRef().get().any { it.equals(countryCode, ignoreCase = true) }
    }

    suspend fun isCurrentCountrySupported(): Boolean {
        return isCountrySupported(fetchSimCountry())
    }

    /**
     * Replaces the list in one step, but a describeCountries call already under way may still
     * print the list it read before.
     */
    fun setSupportedCountries(newList: List<String>) {
        getSupportedCountriesRef().set(newList)
    }
}
