package results

import com.taltato.essential.search.data.model.SearchType

/** A widget or card found by the widget search; [rawData] is the picker entry it stands for. */
data class SearchResult(
    val entryKey: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Any?,
    override val score: Float,
    val rawData: Any,
) : com.taltato.essential.search.data.model.SearchResult {
    override val id: String
        get() = entryKey

    override val type: SearchType
        get() = SearchType.WIDGETS
}
