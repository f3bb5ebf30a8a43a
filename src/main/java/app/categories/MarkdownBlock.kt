package app.categories

/**
 * Where the category server is and the key its requests are signed with. Both come from settings
 * (system properties), so a run points them at a server of its own: by default the category
 * server stand-in on loopback.
 */
object MarkdownBlock {
    const val BASE_URI_SETTING = "launcher.category.baseUri"
    const val DEBUG_BASE_URI_SETTING = "launcher.category.debugBaseUri"
    const val API_KEY_SETTING = "launcher.category.apiKey"

    private const val DEFAULT_BASE_URI = "http://127.0.0.1:8097/"

    @JvmStatic
    fun getApiKey(): String = System.getProperty(API_KEY_SETTING, "")

    @JvmStatic
    fun getBaseUri(debug: Boolean): String {
        val release = System.getProperty(BASE_URI_SETTING, DEFAULT_BASE_URI)
        return if (debug) System.getProperty(DEBUG_BASE_URI_SETTING, release) else release
    }
}
