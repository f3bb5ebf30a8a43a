package app.model

import app.search.category.SearchCategory

object SearchCategoryUtils {
    /**
     * One block per type (the first block's position and action kept, results merged best first),
     * empty blocks dropped; the block with the best score gets its first row highlighted.
     */
    fun normalize(categories: List<SearchCategory>): List<SearchCategory> {
        val merged = LinkedHashMap<Any, SearchCategory>()
        for (category in categories) {
            val known = merged[category.type]
            merged[category.type] = if (known == null) category else known.copy(
                results = known.results + category.results,
                score = maxOf(known.score, category.score)
            )
        }
        val blocks = merged.values
            .filter { it.results.isNotEmpty() }
            .map { it.copy(results = it.results.sortedByDescending { r -> r.score }, isHighlighted = false) }
        val best = blocks.maxByOrNull { it.score } ?: return blocks
        return blocks.map { if (it === best) it.copy(isHighlighted = true) else it }
    }
}
