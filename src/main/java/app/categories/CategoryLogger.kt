/*
 * Sends OkHttp log lines to Logger only when debug is on, first replacing every case-insensitive
 * match of the base URI with a mask.
 */
package app.categories

import app.binder.Logger
import okhttp3.logging.HttpLoggingInterceptor

class CategoryLogger : HttpLoggingInterceptor.Logger {
    /**
     * Read once at construction, so a URI from a config selected later is not masked.
     */
    private val baseUri = ApiConfigs.selectConfig().baseUri
    override fun log(message: String) {
        if (Logger.isDebugEnabled()) {
            // Mask the server address before it reaches the log
            Logger.debug(
                "CategoryLogger",
                message.replace(
                    baseUri,
                    "category_url:****",
                    true
                )
            )
        }
    }
}
