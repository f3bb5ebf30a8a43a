/*
 * Declares the Retrofit endpoint that posts package metadata and receives categories, and builds
 * the client that calls it. createService puts a logging interceptor backed by CategoryLogger and
 * 10-second connect, read and write timeouts on OkHttp. It then adds a lenient Gson converter on
 * the base URI of the config selected at that moment. Callers pass the page number as a query
 * parameter and their own header map on each call.
 */
package app.categories

import app.binder.Logger
import com.google.gson.GsonBuilder
import com.taltato.launcher.allapps.net.CategoryResponse
import com.taltato.launcher.allapps.net.PackageMetaInfo
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CategoryApi {

    @Headers("Content-Type:application/json")
    @POST("v1/app/query")
    suspend fun queryCategories(
        @Query("page_no") pageNo: Int,
        @HeaderMap headers: Map<String, String>,
        @Body body: List<PackageMetaInfo>
    ): CategoryResponse

    companion object ServiceHolder {
        fun createService(): CategoryApi {
            val logging = HttpLoggingInterceptor(CategoryLogger())
            // BODY logs full request and response bodies and headers; BASIC logs only request
            // lines and response codes, sizes and timings.
            if (Logger.isDebugEnabled()) {
                logging.level = HttpLoggingInterceptor.Level.BODY
            } else {
                logging.level = HttpLoggingInterceptor.Level.BASIC
            }
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            // The base URI is fixed when the service is built, so switching between debug and
            // release configs needs a new service; Retrofit's baseUrl rejects a URL that does not
            // end in "/".
            val config = ApiConfigs.selectConfig()
            // Lenient parsing lets Gson accept JSON that strict parsing rejects, such as unquoted
            // names.
            val gson = GsonBuilder().setLenient().create()
            return Retrofit.Builder()
                .baseUrl(config.baseUri)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CategoryApi::class.java)
        }
    }
}
