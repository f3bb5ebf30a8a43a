/*
 * Builds Coil image loaders that fetch over an OkHttp client with fixed timeouts and an
 * interceptor that sets request headers. createImageLoader wires the client factory in and turns
 * off the disk cache, so the loader does not store fetched images on disk.
 */
package search

import android.content.Context
import coil.ImageLoader
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object ImageLoaderProvider {
    // Builds a new client each time the image loader asks for one
    private fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout((5000 * 1.5f).toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(UserAgentInterceptor())
            .build()

    class UserAgentInterceptor : okhttp3.Interceptor {
        override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
            val userAgent = "Acme " +
                "Home" +
                "/1.0 (Android; Mobile)"
            
            // header() replaces any value of the same name already on the request rather than
            // adding a second one.
            val request = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("Accept", "image/*")
                .header("Accept-Language", "en-US,en;q=0.9")
                .build()
            return chain.proceed(request)
        }
    }

    fun createImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .okHttpClient { createHttpClient() }
            .diskCache(null)
            .build()
    }
}
