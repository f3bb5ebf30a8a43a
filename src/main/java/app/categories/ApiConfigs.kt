/*
 * Works out which API key and base URI the category requests use, and builds the signed headers
 * sent with each request. The companion object holds two lazily built configs, release and debug,
 * each read from MarkdownBlock once on first use. The choice between them is made again on every
 * selectConfig call. AuthHeaders reads the key of the config selected when it is constructed, so
 * callers set the timestamp and then call buildHeaders.
 */
package app.categories

import android.util.Log
import app.binder.Logger
import app.db.Md5Utils

abstract class ApiConfigs {
    data class ApiConfig(
        val apiKey: String,
        val baseUri: String
    )

    /**
     * The key is fixed at construction, so an instance keeps its key even if the debug selection
     * changes later; without setTimestamp the timestamp stays 0.
     */
    class AuthHeaders {
        private var timestamp: Long = 0
        private var apiKey: String = selectConfig().apiKey

        /**
         * Returns this so calls chain, as in AuthHeaders().setTimestamp(t).buildHeaders().
         */
        fun setTimestamp(timestamp: Long): AuthHeaders {
            this.timestamp = timestamp
            return this
        }

        fun buildHeaders(): MutableMap<String, String> {
            val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["timestamp"] = timestamp.toString()
            // The hash input is the key followed by the decimal timestamp, so key "k" with
            // timestamp 42 hashes "k42"; the timestamp header must carry the same value.
            headers["auth"] = Md5Utils.md5(apiKey + timestamp)
            return headers
        }
    }

    companion object ConfigSelector {
        /**
         * Kotlin's default lazy is synchronized, so each config is built at most once even under
         * concurrent first access.
         */
        private val releaseConfig = lazy<ApiConfig> {
            createReleaseConfig()
        }
        private val debugConfig = lazy<ApiConfig> {
            createDebugConfig()
        }

        private fun createReleaseConfig(): ApiConfig {
            return ApiConfig(
                apiKey = MarkdownBlock.getApiKey(),
                baseUri = MarkdownBlock.getBaseUri(false)
            )
        }

        private fun createDebugConfig(): ApiConfig {
            return ApiConfig(
                apiKey = MarkdownBlock.getApiKey(),
                baseUri = MarkdownBlock.getBaseUri(true)
            )
        }

        private fun isDebugLoggable(): Boolean {
            return Log.isLoggable("ServerCategory", Log.DEBUG)
        }

        private fun selectReleaseConfig(): ApiConfig {
            return releaseConfig.value
        }

        private fun selectDebugConfig(): ApiConfig {
            return debugConfig.value
        }

        /**
         * This is evaluated on every call. The debug config is returned only when the
         * ServerCategory tag is DEBUG-loggable and Logger debug is on.
         */
        fun selectConfig(): ApiConfig {
            return if (isDebugLoggable() && Logger.isDebugEnabled()) {
                selectDebugConfig()
            } else {
                selectReleaseConfig()
            }
        }
    }
}
