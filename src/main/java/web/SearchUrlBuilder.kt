package web

import java.net.URLEncoder

/**
 * Builds the web-search URL of an engine for a query (the query URL-encoded).
 */
object SearchUrlBuilder {
    private val templates = mapOf(
        "Google" to "https://www.google.com/search?q=",
        "Bing" to "https://www.bing.com/search?q=",
        "DuckDuckGo" to "https://duckduckgo.com/?q=",
        "Yahoo" to "https://search.yahoo.com/search?p=",
        "Ecosia" to "https://www.ecosia.org/search?q=",
        "Yandex" to "https://yandex.com/search/?text=",
        "Baidu" to "https://www.baidu.com/s?wd=",
        "Naver" to "https://search.naver.com/search.naver?query="
    )

    /** An engine it does not know searches with Google. */
    fun buildUrl(engineName: String, query: String): String {
        val base = templates[engineName] ?: templates.getValue("Google")
        return base + URLEncoder.encode(query, "UTF-8")
    }
}
