/*
 * Scores how well a query string matches a target string, with a result from 0 to 1. CJK queries
 * score by plain containment. Other queries are scanned left to right for the first position that
 * the break rules accept as a breakpoint and whose substring matches. That match is scored by the
 * target words it covers, with earlier words weighing more. Word starts come from splitWordStarts,
 * which SearchString calls lazily.
 */
package app.search5

import java.util.Locale

abstract class SearchMatcher {
    companion object {
        private val breakpointRules = BreakRules.default()

        /**
         * [returns] list of word starts
         */
        fun splitWordStarts(
            str: String,
        ): List<Int> {
            val breakPoints =
                getListOfBreakpoints(
                    str,
                    breakpointRules
                )
            val res = ArrayList<Int>()
            // Each breakpoint index is shifted to the index after it, e.g. breakpoints [4, 9] give
            // [0, 5, 10] once 0 is prepended.
            res.addAll(breakPoints.map { it + 1 })
            // add zero if not first
            if (res.isEmpty() || res.first() != 0) {
                res.add(0, 0)
            }
            return res
        }

        private fun isSpaceAt(
            str: String,
            index: Int
        ): Boolean {
            // Only Unicode space separators count, not tabs or line breaks; out-of-range indexes
            // return false.
            if (index >= 0 && index < str.length) {
                val type = Character.getType(str.codePointAt(index))
                if (type == Character.SPACE_SEPARATOR.toInt()) {
                    return true
                }
            }
            return false
        }

        fun score(
            queryString: SearchString,
            targetString: SearchString,
        ): Float {
            val query = queryString.normalized
            val targetText = targetString.normalized
            val queryLength = query.length
            val targetLength = targetText.length

            // This check also guarantees that queryLast below is not negative.
            if (queryLength <= 0 || targetLength < queryLength) {
                return 0f
            }

            return if (query.isCjk()) {
                // CJK query: plain containment, scored by length ratio
                val s = targetText.lowercase(Locale.getDefault())
                if (s.contains(query)) {
                    // For example, a 2-character query in an 8-character target scores 0.25.
                    1f * queryLength / targetLength
                } else {
                    0f
                }
            } else {
                // Otherwise the first match at a breakpoint is scored by the words it covers
                val wordStarts = targetString.words
                val size = targetString.words.size

                var queryStart = 0
                var queryEnd = queryStart + queryLength
                val queryLast = targetLength - queryLength

                var currentPrefix = 0
                // Character types at the candidate start and the index after it; 0 is used past
                // the end and as the initial prefix type.
                var current = Character.getType(targetText.codePointAt(0))
                var next = if (0 < targetLength - 1) {
                    Character.getType(targetText.codePointAt(0 + 1))
                } else 0

                while (true) {
                    queryEnd = queryStart + queryLength

                    val ok = breakpointRules.isBreakpoint(current, currentPrefix, next)
                    if (ok) {
                        val sub =
                            targetText.substring(queryStart, queryEnd)
                        // The first accepted match returns at once; later positions are never
                        // scored.
                        if (breakpointRules.isMatch(query, sub)) {
                            var subscore = 0f
                            var i = 0
                            for ((ii, it) in wordStarts.withIndex()) {
                                // earlier words weigh more: size, size - 1, ..., 1
                                val value = size - i
                                i += 1

                                var point = it
                                // A word start that falls on a space is moved one past it before
                                // it is compared with the match range.
                                val space = isSpaceAt(targetText, point)
                                if (space) {
                                    point += 1
                                }
                                // A word starting inside the match counts in full if the match
                                // reaches its end, otherwise by the fraction covered. Example:
                                // word starts [0, 4] in "red apple", query "app" matched at 4:
                                // word 1 has weight 1 and covers (7-4)/(9-4) = 0.6, and with size
                                // 2 the result is 0.6 / 3 = 0.2.
                                if (queryStart <= point && point <= queryEnd) {
                                    val end = if (ii == wordStarts.lastIndex) {
                                        targetText.length
                                    } else {
                                        wordStarts[ii + 1]
                                    }

                                    if (queryEnd >= end) {
                                        subscore += value
                                    } else {
                                        val tmp = 1f * value * (queryEnd - point) / (end - point)
                                        subscore += tmp
                                    }
                                }
                            }
                            // normalized by 1 + 2 + ... + size
                            return subscore / (size * (size + 1) / 2)
                        }
                    }

                    currentPrefix = current

                    // Stops after testing the last start that leaves room for the whole query.
                    if (queryStart == queryLast) {
                        break
                    }

                    queryStart += 1
                    current = next
                    next = if (queryStart < targetLength - 1) {
                        Character.getType(targetText.codePointAt(queryStart + 1))
                    } else 0
                }

                // With no accepted match at any position, the score is 0.
                0f
            }
        }
    }
}
