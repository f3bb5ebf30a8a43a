// Stand-in for the device maker's online-config client (module config reader): fetches a module's config
// array from the config server named by the setting OnlineConfigServer.SETTING (localhost by default).
package configsync

import android.content.Context
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException

class ConfigFetcher(private val context: Context, private val moduleName: String) {

    /** The module's config array, or null when the server is unreachable or its reply is not an array. */
    fun fetch(): JSONArray? {
        val url = URL(OnlineConfigServer.baseUrl(context) + "config/" + moduleName)
        return try {
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            try {
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "fetch $moduleName: HTTP ${conn.responseCode}")
                    return null
                }
                JSONArray(conn.inputStream.bufferedReader().use { it.readText() })
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            Log.w(TAG, "fetch $moduleName: ${e.message}")
            null
        } catch (e: JSONException) {
            Log.w(TAG, "fetch $moduleName: malformed reply: ${e.message}")
            null
        }
    }

    private companion object {
        const val TAG = "ConfigFetcher"
        const val TIMEOUT_MS = 5000
    }
}
