/*
 * Source entry: URL and primary text, plus optional secondary text, favicon URL and citation
 * number.
 */
package app.markdown

data class SourceItem(
    val url: String,
    val primaryText: String,
    val secondaryText: String? = null,
    val faviconUrl: String? = null,
    val citationNumber: Int? = null
)
