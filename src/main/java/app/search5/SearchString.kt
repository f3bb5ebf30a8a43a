/*
 * Wraps a string for matching: normalizes it on construction, computes its word start indexes
 * through SearchMatcher only when words is first read, and caches the split words for toString.
 */
package app.search5

import java.util.Locale

class SearchString(private val origin: String) {
    val normalized = normalize(origin)
    private val wordStartIndexes = lazy { computeWordStartIndexes() }
    private lateinit var dividedWords: List<String>

    val words
        get(): List<Int> {
            return wordStartIndexes.value
        }

    private fun computeWordStartIndexes(): List<Int> {
        return SearchMatcher.splitWordStarts(this.normalized)
    }

    override fun toString(): String {
        // The divided words are built once from consecutive word starts, with the last word ending
        // at the string's end.
        if (!::dividedWords.isInitialized) {
            val list = ArrayList<String>()
            for (i in words.indices) {
                val start = words[i]
                val end = if (i == words.lastIndex) {
                    normalized.length
                } else {
                    words[i + 1]
                }
                list.add(normalized.substring(start, end))
            }
            dividedWords = list
        }
        return "SearchString $origin" + '\n' +
                "normalized:${normalized}" + '\n' +
                "wordStartIndexes:${words}" + '\n' +
                "$dividedWords"
    }

    companion object {
        private val whitespaceRegex = Regex("\\s+")

        /**
         * CJK text is lowercased and loses all whitespace; other text keeps its case and has each
         * whitespace run collapsed to one space, e.g. "  Foo \t Bar " becomes "Foo Bar".
         */
        private fun normalize(str: String): String {
            return when {
                str.isCjk() -> {
                    str.lowercase(Locale.getDefault()).replace(whitespaceRegex, "").trim()
                }

                else -> {
                    str.replace(whitespaceRegex, " ").trim()
                }
            }
        }
    }
}
