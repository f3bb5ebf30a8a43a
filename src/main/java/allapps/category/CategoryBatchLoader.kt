/*
 * Fetches category labels for a list of packages from a remote service and turns the replies into
 * CategoryEntity records keyed by package name. batchRequestNetCategory splits the input into
 * chunks and sends each one through a lazily created CategoryApi service, with one shared set of
 * auth headers. It then maps every returned category onto SmartCategories.CATEGORY_ORDER. Any
 * failure gives an empty map rather than partial results.
 */
package allapps.category

import com.taltato.launcher.allapps.net.PackageMetaInfo
import com.taltato.launcher.allapps.smart.SmartCategories
import app.binder.Logger
import app.categories.ApiConfigs
import app.categories.CategoryApi
import app.category.CategoryEntity
import java.util.Locale

class CategoryBatchLoader {

  companion object {
    // Number of packages sent to the server in a single request.
    private const val DEFAULT_LIMIT = 200

    private fun createApi() = CategoryApi.createService()
  }

  /**
   * The service is built on the first read of api, not when the loader is constructed.
   */
  private val serviceLazy = lazy { createApi() }

  private val api get() = serviceLazy.value

  private fun isSmartCategory(category: String): Boolean {
    return SmartCategories.CATEGORY_ORDER.contains(category)
  }

  suspend fun batchRequestNetCategory(list: List<PackageMetaInfo>): Map<String, CategoryEntity> {
    val results = HashMap<String, CategoryEntity>(list.size)
    Logger.info("CategoryNetDataSource", "batchRequestNetCategory request size = ${list.size}}")
    // Grouping by index / DEFAULT_LIMIT turns 450 packages into chunks of 200, 200 and 50, sent in
    // that order; an empty list gives no chunks and an empty result.
    val groups = list.withIndex().groupBy { it.index / DEFAULT_LIMIT }
    return try {
      // The headers carry a single timestamp taken before the loop and are reused for every chunk.
      val headers = ApiConfigs.AuthHeaders()
          .setTimestamp(System.currentTimeMillis())
          .buildHeaders()
      for (group in groups.values) {
        val response = api.queryCategories(0, headers, group.map { it.value })
        // Throwing here lands in the catch below, so one bad chunk also discards results already
        // gathered from earlier chunks.
        if (response.code != "200") {
          throw UnsupportedOperationException("Batch request category with unExpect result: $response")
        }
        for (app in response.categoryList) {
          // Locale.ENGLISH keeps the lowercasing independent of the device locale.
          var category = app.category1.trim().lowercase(Locale.ENGLISH)
          var version = app.version
          // A category that is not in the known list is stored as others with version -1.
          if (!isSmartCategory(category)) {
            category = "others"
            Logger.warn("CategoryNetDataSource", "Category server return invalid category type = ${app.category1}")
            version = -1
          }
          // A package returned twice keeps its last entry.
          results[app.packageName] = CategoryEntity(app.packageName, category, version, System.currentTimeMillis())
        }
        Logger.debug("CategoryNetDataSource", "Batch request successfully, size = ${response.categoryList.size}")
        if (Logger.isDebuggable()) {
          Logger.debug("CategoryNetDataSource", "Batch request successfully, response = $response")
        }
      }
      results
    } catch (err: Throwable) {
      Logger.error("CategoryNetDataSource", "Batch online request failure.", err)
      emptyMap()
    }
  }
}
