package app.search

import com.taltato.essential.search.sdk.data.EssentialSearchResultV2

/** The answer service behind essential search: a query in, an answer out (null when none came). */
interface EssentialSearchRepository {
    suspend fun searchEssential(query: String): EssentialSearchResultV2?

    fun clearHistory(isClearAll: Boolean)

    fun onRelease()
}
