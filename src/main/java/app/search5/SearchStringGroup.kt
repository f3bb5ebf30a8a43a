/*
 * Holds a key and a list of candidate strings, each wrapped as a SearchString, and reports the
 * best score any candidate gets against a query; equality and hashing use only the key and the
 * candidates.
 */
package app.search5

import kotlin.math.max

/**
 * 表示一组求相似度的字符串，对外最后是求它们之间的最高相似度。
 */
class SearchStringGroup(
    private val key: String,
    private val candidates: List<String>,
) {
    private val searchStrings: List<SearchString> = candidates.map {
        SearchString(it)
    }

    fun maxScore(
        other: SearchString
    ): Float {
        // An empty candidate list scores 0; otherwise the argument is scored as the query against
        // each candidate as the target, and the highest score is kept.
        if (searchStrings.none()) return 0f
        val head = searchStrings.first()
        var res = SearchMatcher.score(other, head)
        searchStrings.asSequence().drop(1).forEach {
            val score = SearchMatcher.score(other, it)
            res = max(res, score)
        }
        return res
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchStringGroup) return false

        if (key != other.key) return false
        if (candidates != other.candidates) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + candidates.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchStringGroup(key=$key, candidates=$candidates)"
    }
}
