package search

import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Turns the links of an answer's sources into what the source list shows: the page a redirect
 * link leads to, its site name and its favicon.
 */
class LinkResolver(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .callTimeout(5, TimeUnit.SECONDS)
        .build()
) {
    /** The URL the link ends at after its redirects; the link itself when that cannot be found. */
    suspend fun resolveFinalUrl(url: String): String = withContext(Dispatchers.IO) {
        runCatching {
            client.newCall(Request.Builder().url(url).head().build()).execute().use {
                it.request.url.toString()
            }
        }.getOrDefault(url)
    }

    /** True for links that name no real site: no host, or a redirect service's host. */
    fun isUnresolvable(url: String): Boolean = host(url).let { it == null || it in REDIRECT_HOSTS }

    /** A link whose site must not be shown by name or favicon. */
    fun isBlocked(url: String): Boolean = isUnresolvable(url)

    fun shouldSkipFavicon(url: String): Boolean = isUnresolvable(url)

    /** The site's favicon, or null for a link without a site. */
    fun faviconFor(url: String): String? =
        if (isUnresolvable(url)) null else host(url)?.let { "https://$it/favicon.ico" }

    fun resolve(url: String): String? = faviconFor(url)

    /** The site's name ("en.wikipedia.org"), or "" when the link has none. */
    fun sourceNameFor(url: String): String = host(url) ?: ""

    private fun host(url: String): String? =
        runCatching { URI(url).host?.removePrefix("www.") }.getOrNull()?.takeIf { it.isNotEmpty() }

    companion object {
        private val REDIRECT_HOSTS = setOf("vertexaisearch.cloud.google.com", "news.google.com")
    }
}
