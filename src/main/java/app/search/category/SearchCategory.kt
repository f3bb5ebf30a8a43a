package app.search.category

import android.content.Context
import androidx.annotation.StringRes
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType

/**
 * One block of the search results: the results of one type, with the block's score (the best
 * result's by default) and whether its first row is highlighted.
 */
data class SearchCategory(
    val type: SearchType,
    val results: List<SearchResult>,
    val score: Float = results.maxOfOrNull { it.score } ?: 0f,
    val isHighlighted: Boolean = false,
    /** What the header's "show more" does with the current query; null when the block has none. */
    private val openAction: ((Context, String) -> Unit)? = null,
) {
    @get:StringRes
    val titleRes: Int
        get() = type.nameRes

    fun open(context: Context, query: String) {
        openAction?.invoke(context, query)
    }
}
