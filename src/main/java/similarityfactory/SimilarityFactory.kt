/*
 * Gives app search its fuzzy matcher: create returns a new, stateless scorer on each call, which
 * scores in two passes and then adds a prefix boost.
 */
package similarityfactory

import similarity.StringSimilarity
import kotlin.math.max
import kotlin.math.min

/**
 * Makes the similarity that app search falls back to when a keyword matches no word start:
 * Jaro-Winkler, which rates a slip of one letter or two swapped letters close to 1.
 */
object SimilarityFactory {

    fun create(): StringSimilarity = JaroWinkler()

    private class JaroWinkler : StringSimilarity {

        override fun similarity(s1: String, s2: String): Float {
            if (s1 == s2) return 1f
            if (s1.isEmpty() || s2.isEmpty()) return 0f
            // Two equal characters count as a match only when they are at most this far apart.
            // Lengths of 6 and 6 give 2, and the max keeps one-letter inputs at 0 instead of -1.
            val window = max(0, max(s1.length, s2.length) / 2 - 1)
            val matched1 = BooleanArray(s1.length)
            val matched2 = BooleanArray(s2.length)
            var matches = 0
            for (i in s1.indices) {
                val from = max(0, i - window)
                val to = min(s2.length - 1, i + window)
                for (j in from..to) {
                    if (!matched2[j] && s1[i] == s2[j]) {
                        matched1[i] = true
                        matched2[j] = true
                        matches++
                        break
                    }
                }
            }
            if (matches == 0) return 0f
            var transpositions = 0
            var k = 0
            for (i in s1.indices) {
                if (!matched1[i]) continue
                // Pairs each matched char of s1 with the next matched char of s2. For martha and
                // marhta this gives 6 matches and 2 mismatches, so jaro is (1+1+5/6)/3 ≈ 0.944.
                while (!matched2[k]) k++
                if (s1[i] != s2[k]) transpositions++
                k++
            }
            val m = matches.toFloat()
            val jaro = (m / s1.length + m / s2.length + (m - transpositions / 2f) / m) / 3f
            var prefix = 0
            // Up to four shared leading chars each add 0.1 of the gap to 1, so martha scores
            // 0.944+0.3·0.056 ≈ 0.961, and the result stays below 1.
            while (prefix < min(4, min(s1.length, s2.length)) && s1[prefix] == s2[prefix]) prefix++
            return if (jaro > 0.7f) jaro + prefix * 0.1f * (1f - jaro) else jaro
        }
    }
}
