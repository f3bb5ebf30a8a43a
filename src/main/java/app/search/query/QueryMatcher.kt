package app.search.query

import app.search5.SearchString
import app.search5.SearchStringGroup
import com.taltato.essential.search.data.repository.qs.tile.TileSpec

/** Matches a query against the quick-settings tiles the settings tile list holds. */
class QueryMatcher {
    @Volatile
    private var groups: List<Pair<TileSpec, SearchStringGroup>> = emptyList()

    fun updateTiles(tiles: List<TileSpec>) {
        groups = tiles.map { it to SearchStringGroup(it.spec, listOf(it.title)) }
    }

    /** The best [limit] tiles scoring at least [minScore], best first. */
    fun match(query: String, minScore: Float, limit: Int): List<Pair<TileSpec, Float>> {
        val searchString = SearchString(query)
        return groups.map { (tile, group) -> tile to group.maxScore(searchString) }
            .filter { it.second >= minScore }
            .sortedByDescending { it.second }
            .take(limit)
    }
}
