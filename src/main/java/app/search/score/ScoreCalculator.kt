package app.search.score

import app.search5.SearchString
import app.search5.SearchStringGroup

/** Scores a result with two texts (a title and the app or category it belongs to) against a query. */
object ScoreCalculator {
    /** The better of the query's scores against [first] and [second], 0..1. */
    fun score(first: String, second: String?, query: String): Float =
        SearchStringGroup(first, listOfNotNull(first, second)).maxScore(SearchString(query))
}
