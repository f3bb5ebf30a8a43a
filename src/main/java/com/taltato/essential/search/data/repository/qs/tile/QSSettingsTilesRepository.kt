/*
 * Mirrors a secure setting holding JSON as a StateFlow of TileSpec lists and drives a remote
 * universal-search session through a content provider call. init starts the remote session,
 * rethrowing on failure, then parses the setting and registers an observer that reparses on every
 * change; release only unregisters that observer. start attaches this host to the helper and asks
 * the remote to start again, and stop asks it to end; both only log remote failures. The
 * registered flag, changed only inside the synchronized register and unregister, keeps the
 * observer from being registered twice.
 */
package com.taltato.essential.search.data.repository.qs.tile

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.provider.Settings
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.lifecycle.GsonProvider
import app.util2.AiLogger

class QSSettingsTilesRepository(private val appContext: Context) : QsTileHost {

    @Volatile
    private var registered: Boolean = false

    private val tilesState = MutableStateFlow<List<TileSpec>>(emptyList())

    val tiles = tilesState.asStateFlow()

    /**
     * With a null Handler, onChange runs on the thread that delivers the notification; parse
     * failures are logged and swallowed, so tiles keeps its last good value.
     */
    private val observer = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            try {
                AiLogger.info("QSTileTilesRepository", "onChange")
                loadTiles()
            }
            catch (e: Exception) {
                AiLogger.error("QSTileTilesRepository", "loadTiles ${e}")
            }
        }
    }

    /**
     * When ignoreErrors is true a failed provider call is only logged; otherwise the same
     * exception reaches the caller.
     */
    private fun callRemote(
        method: String, arg: String?, extras: Bundle?, ignoreErrors: Boolean
    ) {
        try {
            AiLogger.info("QSTileCardsRepository", "Call remote $method with $arg and $extras.")

            appContext.contentResolver.call("com.taltato.systemui.qs.widget.search", method, arg, extras)
        }
        catch (e: Exception) {
            AiLogger.error("QSTileCardsRepository", "Call remote $method failed $e")

            if (ignoreErrors) {
                return
            }
            throw e
        }
    }

    @Synchronized
    private fun registerObserver() {
        // Unregistering first makes a repeated init replace the registration instead of adding a
        // second one.
        unregisterObserver()
        appContext.contentResolver.registerContentObserver(QsSearchSettingsUri.getSettingsUri(), false, observer)
        this.registered = true
    }

    @Synchronized
    private fun unregisterObserver() {
        if (registered) {
            this.registered = false
            appContext.contentResolver.unregisterContentObserver(observer)
        }
    }

    private fun loadTiles() {
        val tilesString = Settings.Secure.getString(appContext.contentResolver, "qs_search_widget_settings")

        AiLogger.info("QSTileTilesRepository", "All tiles: $tilesString.")

        // Reparses and retries until compareAndSet finds the state unchanged since it was read.
        while (true) {
            val old = tilesState.value
            // A missing setting makes this throw; from init it propagates, from the observer it is
            // logged.
            val newValue = parseJson(tilesString!!)

            if (tilesState.compareAndSet(old, newValue)) {
                return
            }
        }
    }

    private fun parseJson(json: String): List<TileSpec> {
        // The anonymous TypeToken subclass keeps the generic List<TileSpec> type for Gson.
        val listType = object : TypeToken<List<TileSpec>>() {}.type
        return GsonProvider.getGson().fromJson(json, listType)
    }

    private fun setUniversalSearch(start: Boolean, ignoreErrors: Boolean) {
        AiLogger.info(
            "QSTileCardsRepository", "Do ${if (start) "Start" else "Stop"} remote."
        )

        callRemote(if (start) "start_universal_search" else "end_universal_search", null, null, ignoreErrors)
    }

    override fun init() {
        AiLogger.info("QSTileTilesRepository", "init")
        // Errors are rethrown here, so if the remote start fails no tiles are loaded and no
        // observer is registered.
        setUniversalSearch(true, false)
        loadTiles()
        registerObserver()
    }

    override fun release() {
        AiLogger.info("QSTileTilesRepository", "release")
        unregisterObserver()
    }

    override fun start() {
        // Unlike init, a failed remote start here is only logged.
        QsTileHost.QsTileHostHelper.attach(this)
        setUniversalSearch(true, true)
    }

    override fun stop() {
        setUniversalSearch(false, true)
    }
}
