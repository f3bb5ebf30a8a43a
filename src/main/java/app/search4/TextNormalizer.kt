/*
 * Removes bracketed reference markers from text and tidies the spacing they leave, using one regex
 * built from the keyword list and then several whitespace passes.
 */
package app.search4

object TextNormalizer {

    /**
     * Words accepted inside brackets besides plain numbers; each is regex-escaped when joined into
     * the pattern.
     */
    private val KEYWORDS = listOf("memory")

    // Bracketed reference lists such as "[1, 2]" or "[memory; 3]", optionally several joined by commas.
    private val listPattern: Regex = Regex(
        pattern = (
                "\\[" +
                        "\\s*" +
                        "(?:\\d+|(?:${KEYWORDS.joinToString("|") { Regex.escape(it) }}))" +
                        "(?:\\s*[,;]\\s*(?:\\d+|(?:${KEYWORDS.joinToString("|") { Regex.escape(it) }})))*" +
                        "\\s*]" +
                        "(?:\\s*,\\s*\\[\\s*(?:\\d+|(?:${KEYWORDS.joinToString("|") { Regex.escape(it) }}))" +
                        "(?:\\s*[,;]\\s*(?:\\d+|(?:${KEYWORDS.joinToString("|") { Regex.escape(it) }})))*" +
                        "\\s*])*"
                ),
        options = setOf(RegexOption.MULTILINE),
    )

    /**
     * Example: "Fact [1, 2], [memory] here ." becomes "Fact   here .", then "Fact here ." once
     * spaces collapse, and finally "Fact here." because spaces before punctuation are dropped.
     */
    fun normalize(text: String): String = text
        .replace(listPattern, " ")
        .replace(Regex("[ \\t]+"), " ")
        .replace(Regex(" +([.!?,:;])"), "$1")
        .replace(Regex(" +\\n"), "\n")
        .replace(Regex("\\n +"), "\n")
        .trim()
}
