/*
 * Keeps one parsed launcher config item, first loaded from a bundled raw resource and then
 * replaced only by newer versions delivered as JSON arrays. init creates the observer once, posts
 * the initial load to MainThreadTasks and then starts the observer. Both the fetched config and
 * the observer's callbacks end in updateConfigs, which applies the version check. end stops the
 * observer, and setObserver swaps it out.
 */
package com.taltato.launcher.onlineconfig

import android.content.Context
import android.content.res.Resources
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import org.json.JSONArray
import org.json.JSONObject
import util.MainThreadTasks
import app.binder.Logger as AppLogger
import configmodel.ConfigItem
import configmodel.ConfigRoot
import configres.LocaleConfigIds
import modules.ConfigModule
import configsync.ConfigFetcher
import configsync.ConfigObserver

object ConfigLoader : ConfigModule {
    private const val TAG = "ConfigLoader"
    private const val MODULE_NAME = "launcher_config"

    /**
     * This is the only config the getters read; grabConfigs and updateConfigs write it, both from
     * tasks posted through MainThreadTasks.
     */
    private var currentConfig : ConfigItem? = null;
    private var observer: ConfigObserver? = null
    /**
     * Null arrays are ignored; a non-null array is applied through a posted task rather than
     * directly inside the callback.
     */
    private val updater = ConfigObserver.Listener { jsonArray ->
        jsonArray?.let {
            MainThreadTasks.instance.post {
                updateConfigs(it)
            }
        }
    }

    override fun init(context: Context) {
        // The observer is created only when none exists, so repeated init calls reuse it,
        // including one passed to setObserver.
        if (observer == null) observer = ConfigObserver(context, null, updater, MODULE_NAME)
        MainThreadTasks.instance.post{ grabConfigs(context) }
        startConfigObserver()
    }

    fun end() {
        endConfigObserver()
    }

    fun getObserver(): ConfigObserver? {
        return observer
    }

    /**
     * Returns null when no config is loaded or the config has no window mode section.
     */
    fun getWindowModeBlockList() = currentConfig?.windowModeConfig()?.blockList()

    /**
     * A null config or null version maps to -1, so any config with version 0 or higher beats
     * having none.
     */
    private fun getVersion(config: ConfigItem?) = config?.version() ?: -1

    private fun startConfigObserver() {
        observer?.start()
    }

    private fun endConfigObserver() {
        observer?.stop()
    }

    /**
     * The bundled config is set first; a fetched array must still pass the version check in
     * updateConfigs to replace it.
     */
    private fun grabConfigs(context: Context) {
        this.currentConfig = getLocaleConfigs(context)
        val config = ConfigFetcher(context, MODULE_NAME).fetch()
        config?.let { updateConfigs(it) }
    }

    private fun updateConfigs(jsonArray: JSONArray) {
        // The array is wrapped under "content" so it parses as a ConfigRoot; only the first item
        // is kept.
        val newJsonObj = JSONObject().apply { put("content", jsonArray) }
        val newConfig = parseConfigFromJsonString(newJsonObj.toString())
        AppLogger.info(TAG, "updateConfigs -> newConfig version is ${getVersion(newConfig)}, currentConfig version is ${getVersion(currentConfig)}")
        // The check is strictly greater: with current version 3, a new version 5 replaces it while
        // 3 or 2 is dropped, and a failed parse (-1) never replaces anything.
        if (getVersion(newConfig) > getVersion(currentConfig)) {
            currentConfig = newConfig
        }
    }

    private fun getLocaleConfigs(context: Context): ConfigItem? {
        var result: ConfigItem? = null
        try {
            // Only a missing resource is caught here; parseConfigFromReader closes the reader.
            val inputStream = context.resources.openRawResource(LocaleConfigIds.CONFIG_RAW)
            InputStreamReader(inputStream).also {
                result = parseConfigFromReader(it)
            }
        } catch(exp: Resources.NotFoundException) {
            AppLogger.error("ConfigLoader", "getLocaleConfigs -> NotFoundException -> ${exp.message}")
        }

        return result
    }

    private fun parseConfigFromReader(reader: Reader): ConfigItem? {
        return try {
            // A null root, null items or an empty list all give null.
            Gson().fromJson(reader, ConfigRoot::class.java)?.items()?.firstOrNull()
        } catch (exp: JsonParseException) {
            AppLogger.error(TAG, "parseConfigFromReader -> JsonParseException -> ${exp.message}")
            null
        } finally {
            // Closing runs even after a parse failure, and a close error is only logged.
            try {
                reader.close()
            } catch (exp: IOException) {
                AppLogger.error(TAG, "parseConfigFromReader -> IOException -> ${exp.message}")
            }
        }
    }

    private fun parseConfigFromJsonString(jsonString: String): ConfigItem? {
        AppLogger.debug(TAG, "parseConfigFromJsonString ->  jsonString $jsonString")
        return try {
            Gson().fromJson<ConfigRoot>(jsonString, ConfigRoot::class.java).also {
                AppLogger.debug(TAG, "parseConfigFromJsonString ->  configs ${it}")
            }?.items()?.firstOrNull()
        } catch (exp: JsonParseException) {
            AppLogger.error(TAG, "parseConfigFromJsonString -> JsonParseException -> ${exp.message}")
            null
        }
    }

    /**
     * The old observer is neither stopped nor is the new one started; init won't create another
     * while this is non-null.
     */
    fun setObserver(observer: ConfigObserver?) {
        ConfigLoader.observer = observer
    }
}
