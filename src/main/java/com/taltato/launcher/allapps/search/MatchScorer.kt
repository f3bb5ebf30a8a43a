/*
 * Scores how well a typed keyword matches an app title, with higher floats for better matches. A
 * match reported at index 0 gives 1.2, a later ordered match or an over-long keyword that begins
 * with the title gives 1.1, and a plain substring gives 1.0; when the score is still zero and the
 * lengths are close, a similarity value decides.
 */
package com.taltato.launcher.allapps.search

import com.android.launcher3.search.StringMatcherUtility
import similarity.StringSimilarity
import similarityfactory.SimilarityFactory
import java.util.Locale

class MatchScorer(
    private var threshold: Float = 0.9f,
) {

    private val stringMatcher by lazy { createStringMatcher() }
    private val similarityMatcher by lazy { createSimilarityMatcher() }

    fun score(keyword: String, target: String): Float {
        val k = keyword.trim().lowercase(Locale.getDefault())
        val t = target.trim().lowercase(Locale.getDefault())

        val keywordLength = k.length
        val textLength = t.length

        val lower = (textLength * 0.8).toInt()
        val higher = (textLength * 1.2).toInt()

        // length checks
        if (keywordLength <= 0 || textLength <= 0) return 0f
        // Example: target "mail" gives higher 4 (4.8 truncated), so keyword "mailbox" (7 letters)
        // takes this branch and scores 1.1 because it starts with "mail".
        if (keywordLength > higher || textLength > MAX_TEXT_LENGTH) {
            if (k.startsWith(t)) {
                return 1.1f
            }
            return 0f
        }

        var score: Float
        if (textLength < keywordLength) {
            score = 0f
        } else {
            // sequent
            val index = StringMatcherUtility.matchWithIndex(k, t, stringMatcher)
            score = when {
                index == 0 -> 1.2f
                index < 0 -> {
                    // no ordered match, fall back to a plain substring check
                    if (t.contains(k)) 1f else 0f
                }

                else -> 1.1f
            }
        }

        // unordered
        if (keywordLength > lower && score == 0f) {
            // Reached only when the score is still zero and the keyword is longer than 80% of the
            // target, so a 10-letter target needs a keyword of at least 9 letters.
            score = similarityMatcher.similarity(k, t)
        }
        return score
    }

    private fun createStringMatcher(): StringMatcherUtility.StringMatcher {
        return StringMatcherUtility.StringMatcher()
    }

    private fun createSimilarityMatcher(): StringSimilarity {
        return SimilarityFactory.create()
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 100
    }
}
