package app.service

import android.content.Context
import android.location.Location
import android.provider.Settings
import app.binder.Logger
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The answer service on the network, used where the essential-search app offers no bound service.
 * Its address is the Settings.Global value [URL_SETTING], by default a server on this device.
 * search posts the query (and the location, when known) to "search" and reads the answer JSON;
 * clearSearchHistory posts to "clear_history".
 */
class RemoteSearchService(private val context: Context) : BaseSearchService() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private fun baseUrl(): String {
        val url = Settings.Global.getString(context.contentResolver, URL_SETTING) ?: DEFAULT_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    private suspend fun post(path: String, body: JSONObject): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(baseUrl() + path)
            .post(body.toString().toRequestBody(JSON))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Logger.warn(TAG, "$path answered ${response.code}")
                null
            } else {
                response.body?.string()
            }
        }
    }

    override suspend fun search(query: String?, location: Location?): EssentialSearchResultV2? {
        val body = JSONObject().put("query", query.orEmpty())
        if (location != null) {
            body.put("latitude", location.latitude).put("longitude", location.longitude)
        }
        return parseSearchResult(post("search", body))
    }

    override suspend fun clearSearchHistory() {
        post("clear_history", JSONObject())
    }

    companion object {
        private const val TAG = "RemoteSearchService"
        const val URL_SETTING = "essential_search_server_url"
        const val DEFAULT_URL = "http://localhost:8080/"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
