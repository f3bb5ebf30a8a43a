// Stand-in for the device maker's online-config service settings: where the config server is and how often
// observers poll it. Both are Settings.Global values; the server defaults to this device (localhost).
package configsync

import android.content.Context
import android.provider.Settings

object OnlineConfigServer {
    /** Base URL of the config server; module configs are at <base>config/<module>. */
    const val SETTING = "online_config_server"
    const val POLL_SETTING = "online_config_poll_ms"
    const val DEFAULT_URL = "http://localhost:8765/"
    private const val DEFAULT_POLL_MS = 60 * 60 * 1000L

    fun baseUrl(context: Context): String {
        val url = Settings.Global.getString(context.contentResolver, SETTING) ?: DEFAULT_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    fun pollIntervalMs(context: Context): Long =
        Settings.Global.getLong(context.contentResolver, POLL_SETTING, DEFAULT_POLL_MS)
}
