package app.categories

import app.binder.Logger
import com.google.gson.GsonBuilder
import com.taltato.launcher.allapps.net.CategoryResponse
import com.taltato.launcher.allapps.net.PackageMetaInfo
import id.z_2
import service.y_2
import xf.j
import xf.k
import xf.o
import xf.t_2
import java.util.concurrent.TimeUnit

interface CategoryApi {

    /**
     * These two annotations and the ones on the parameters are library annotations that fix the
     * method, path, query parameter, header map and JSON body of this call.
     */
    @k("Content-Type:application/json")
    @o("v1/app/query")
    suspend fun queryCategories(
        @t_2("page_no") pageNo: Int,
        @j headers: Map<String, String>,
        @xf.a_2 body: List<PackageMetaInfo>
    ): CategoryResponse

    companion object ServiceHolder {
        fun createService(): CategoryApi {
            // CategoryLogger masks the base URI before any logged line is written.
            val logging = vd.a_2(CategoryLogger())
            // Full bodies are logged only when debug logging is on; otherwise the shorter level is
            // used.
            if (Logger.isDebugEnabled()) {
                logging.d(vd.a_2.a_3.BODY)
            } else {
                logging.d(vd.a_2.a_3.BASIC)
            }
            val okHttpClient = z_2.a_2()
                .e(10L, TimeUnit.SECONDS)
                .L(10L, TimeUnit.SECONDS)
                .M(10L, TimeUnit.SECONDS)
                .b(logging)
                .c()

            // The config is read each time a service is created, so the base URI follows the
            // current selection.
            val config = ApiConfigs.selectConfig()
            val gson = GsonBuilder().d().b()
            return y_2.b_2()
                .c(config.baseUri)
                .f(okHttpClient)
                .a(wf.a_2.f(gson))
                .d()
                .b(CategoryApi::class.java)
        }
    }
}
