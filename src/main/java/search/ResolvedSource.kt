package search

/**
 * Resolved source data
 */
data class ResolvedSource(
    val originalUrl: String,
    val resolvedUrl: String,
    val sourceName: String,
    val faviconUrl: String?
)
