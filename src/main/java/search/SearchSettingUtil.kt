/*
 * Keeps web search settings in step with a search UI component reached through SearchUIProxy,
 * where each request is a search call naming a method and returning a Bundle. Engine names and
 * URLs are loaded into an ordered in-memory map. The engine-set flag and the web search switch are
 * cached in fields until reset clears them. isSearchEnabled and isUnsetAndEnabled combine those
 * cached states with the searchEnabledState held by AppDataManager. saveSearchEngineName looks up
 * a URL from the map and then runs the save once the proxy is connected.
 */
package search

import android.content.Context
import app.binder.Logger
import app.search.drawer.SearchUIProxy
import com.taltato.launcher.search.es.AppDataManager
import web.SearchUrlBuilder

object SearchSettingUtil {

    /**
     * Only true sticks: while this is false or null, every isSearchEngineSet call asks the proxy
     * again.
     */
    private var searchEngineIsSet: Boolean? = false
    /**
     * LinkedHashMap keeps engines in the order the proxy returned them.
     */
    private val engineUrlMap = LinkedHashMap<String, String>()
    /**
     * null means not fetched yet; isWebSearchEnabled stores true or false here, never null.
     */
    private var webSearchSwitch: Boolean? = null

    fun setDefaultEngineIfUnsupported(isCountrySupported: Boolean, context: Context) {
        // Only an explicit false triggers the default; a null set state, as when no bundle comes
        // back, leaves the engine unchanged.
        if (!isCountrySupported && isSearchEngineSet(context) == false) {
            saveSearchEngineName(context, "Google")
            Logger.warn("SearchSettingUtil", "country is not support, set default search engine google")
        }
    }

    private fun  saveEngineName (context: Context, engineName: String, engineUrl: String) {
        SearchUIProxy.SEARCH_UI_PROXY.get(context).search(
            "search_setting_method_save_engine",
            engineName,
            engineUrl.toString()
        )
    }

    fun loadEngines(context: Context): Array<String> {
        val bundle = SearchUIProxy.SEARCH_UI_PROXY.get(context).search(
            "search_setting_method_get_engine_params",
            "",
            "empty_url"
        )
        val engineNames = bundle?.getStringArray("search_engine_names")
        val engineUrls = bundle?.getStringArray("search_engine_urls")

        // The map is rebuilt only when both arrays exist and have equal length, pairing names and
        // URLs by index. Otherwise the previous map is kept, while the names array, or an empty
        // array, is still returned.
        if (engineNames != null && engineUrls != null && engineNames.size == engineUrls.size) {
            engineUrlMap.clear()
            for (i in engineNames.indices) {
                engineUrlMap[engineNames[i]] = engineUrls[i]
            }
        } else {
            Logger.error("SearchSettingUtil", "engineNames or engineUrls is null or sizes do not match")
        }

        return engineNames ?: arrayOf()
    }

    fun getEngineUrl(name: String): String = engineUrlMap[name] ?: "empty_url"

    fun isUnsetAndEnabled(context: Context): Boolean {
        val isSet = isSearchEngineSet(context)
        // This needs the set state to be known and false, and web search to be on. The result then
        // comes from the AppDataManager state cast to Boolean.
        if (isSet != null && !isSet && isWebSearchEnabled(context)) {
            return AppDataManager.get(context).searchEnabledState.value as Boolean
        }
        return false
    }

    fun getSearchUrl(context: Context, query: String): String {
        // The engine map is filled on first use. If the proxy returns no matching arrays, the map
        // stays empty and the load repeats on the next call.
        if (engineUrlMap.isEmpty()) {
            loadEngines(context)
        }

        return SearchUrlBuilder.buildUrl("Google", query)
    }

    /**
     * permission depends on business logic, as well as user setting state
     */
    fun isSearchEnabled(context: Context): Boolean {
        val isSet = isSearchEngineSet(context)
        // Unlike isUnsetAndEnabled, any known set state passes here, true or false; only a null
        // state or a disabled switch returns false.
        if (isSet != null && isWebSearchEnabled(context)) {
            return AppDataManager.get(context).searchEnabledState.value as Boolean
        }
        return false
    }

    fun isSearchEngineSet (context: Context): Boolean? {
        if (searchEngineIsSet != true) {
            val bundle = SearchUIProxy.SEARCH_UI_PROXY.get(context).search(
                "search_setting_method_save_set_state",
                "",
                "empty_url"
            )
            searchEngineIsSet = bundle?.getBoolean("search_engine_is_set", false)
        }

        return searchEngineIsSet
    }

    fun isWebSearchEnabled(context: Context): Boolean {
        if (webSearchSwitch == null) {
            val bundle = SearchUIProxy.SEARCH_UI_PROXY.get(context).search(
                "search_setting_method_web_search_switch",
                "",
                "empty_url"
            )
            webSearchSwitch = bundle?.getBoolean("web_search_switch_state", false) == true
        }
        return webSearchSwitch == true
    }

    fun reset() {
        // Going back to false and null makes the next isSearchEngineSet and isWebSearchEnabled
        // calls query the proxy again.
        searchEngineIsSet = false
        webSearchSwitch = null
    }

    fun saveSearchEngineName(context: Context, name: String) {
        // The URL is read from the map now, before the connection is waited for, so it is
        // "empty_url" when loadEngines has not filled the map.
        val engineUrl = getEngineUrl(name)
        SearchUIProxy.SEARCH_UI_PROXY.get(context).runWhenConnected {
            saveEngineName(context, name, engineUrl)
        }
        Logger.info("SearchSettingUtil", "saveSearchEngineName: $name")
    }
}
