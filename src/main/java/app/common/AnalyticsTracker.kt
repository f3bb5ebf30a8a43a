/*
 * Logs a media-player click to the product analytics logger from a coroutine launched on
 * appScope(). trackMusicEvent fills a Bundle with the widget id, the event code, a fixed page
 * value of 1 and the track details. It then rewrites every asterisk in the bundle's string values
 * to x and logs the bundle under media_player_on_click.
 */
package app.common

import android.content.Context
import android.os.Bundle
import app.common.AppDispatchers.appScope
import com.taltato.experience.AppTracking
import kotlinx.coroutines.launch

object AnalyticsTracker {
    /**
     * Replacements are collected first and applied after the loop, so the bundle is not changed
     * while its key set is being iterated. Values that are not strings are left untouched.
     * Example: an artist name "A*B" is stored back as "AxB".
     */
    private fun replaceWildcards(bundle: Bundle) {
        val replaces = mutableMapOf<String, String>()
        for (key in bundle.keySet()) {
            val value = bundle[key]
            if (value is String) {
                if (value.contains("*")) {
                    replaces[key] = value.replace("*", "x")
                }
            }
        }
        for (p in replaces) {
            bundle.remove(p.key)
            bundle.putString(p.key, p.value)
        }
    }

    fun trackMusicEvent(
        context: Context,
        _widget_id: Int,
        _event: Int,
        musicName: String,
        artistName: String,
        albumName: String,
        musicAppPackageName: String
    ) {
        appScope().launch {
            val analyticsBundle = Bundle()
            analyticsBundle.putInt("widget_id", _widget_id)
            analyticsBundle.putInt("event", _event)
            analyticsBundle.putInt("page", 1)
            analyticsBundle.putString("music_name", musicName)
            analyticsBundle.putString("artist_name", artistName)
            analyticsBundle.putString("album_name", albumName)
            analyticsBundle.putString("music_app_package_name", musicAppPackageName)

            replaceWildcards(analyticsBundle)

            // If AppTracking.getInstance returns null, the event is dropped without any error.
            AppTracking.getInstance(context)?.logProductEvent("media_player_on_click", analyticsBundle)
        }
    }
}
