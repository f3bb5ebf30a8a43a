/*
 * Renders news headlines, each tagged with a citation number, followed by an expandable list of
 * their sources. Items without a headline, source or URL are dropped. Each distinct URL gets one
 * number, so headlines sharing a URL share it. Source entries are first built straight from the
 * items with a guessed favicon. A launched effect then walks them in order, tries to expand each
 * URL, and replaces the entry at the same index with the result.
 */
package app.search4

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.markdown.ExpandableSourcesList
import app.markdown.MarkdownTextConfig
import app.markdown.MarkdownText
import app.markdown.SourceItem
import app.typography.AppTextStyles
import com.taltato.essential.search.sdk.data.NewsDataV2
import kotlinx.coroutines.launch
import search.LinkResolver
import search.ResolvedSource

@Composable
fun NewsTemplate(news: NewsDataV2?, modifier: Modifier = Modifier) {
    if (news == null) return

    val resolver = remember { LinkResolver() }
    val newsItems = news.newsItems

    // Keyed on the incoming list; an empty list becomes null rather than an empty list, and the
    // check before rendering treats both alike.
    val validItems = remember(newsItems) {
        newsItems
            .takeIf { it.isNotEmpty() }
            ?.filter {
                it.headline.isNotEmpty() && it.source.isNotEmpty() && !it.url.isNullOrEmpty()
            }
    }

    // Citation number for each distinct URL, in order of first appearance
    val urlIndexMap = remember(validItems) {
        val result = LinkedHashMap<String, Int>()
        validItems?.forEach { item ->
            val url = item.url
            if (url != null && !result.containsKey(url)) {
                // Numbers come from the map size at insertion, so URLs A, B, A, C give A=1, B=2,
                // C=3, and the repeated A adds no gap.
                result[url] = result.size + 1
            }
        }
        result
    }

    // Build initial sources from items (immediate)
    val initialSources = remember(urlIndexMap) {
        // Key order matches citation order, so entry i here corresponds to citation i+1; the name
        // comes from the first item carrying that URL.
        urlIndexMap.keys.map { url ->
            val matchingItem = validItems?.find { it.url == url }
            val sourceName = matchingItem?.source?.takeIf { it.isNotEmpty() } ?: "Unknown Source"
            // Blocked URLs start with no favicon.
            val guessedFavicon = if (resolver.isBlocked(url)) null else resolver.resolve(url)
            ResolvedSource(url, url, sourceName, guessedFavicon)
        }
    }

    // Seeded from each new initialSources; after that, entries change only through the index
    // writes in the effect below.
    var sources by remember(initialSources) { mutableStateOf(initialSources) }
    var isFetching by remember(initialSources) { mutableStateOf(false) }

    LaunchedEffect(initialSources) {
        // Both the flag and the list are keyed on initialSources, so a new key starts with the
        // flag false and the effect runs again.
        if (initialSources.isNotEmpty() && !isFetching) {
            isFetching = true
            launch {
                try {
                    for ((i, source) in initialSources.withIndex()) {
                        try {
                            val finalUrl = resolver.resolveFinalUrl(source.originalUrl)
                            // If resolveFinalUrl returns the same URL, it failed to expand -- don't use it
                            val resolvedUrl = if (finalUrl != source.originalUrl && !resolver.isUnresolvable(finalUrl)) finalUrl else source.originalUrl
                            // Null means expansion gave nothing usable, e.g. finalUrl equal to the
                            // original, or unresolvable; the domain fallback below is then taken.
                            val validUrl = if (resolvedUrl != source.originalUrl) resolvedUrl else null
                            val favicon = if (validUrl != null) {
                                resolver.resolve(validUrl)
                            } else {
                                // Fallback: try resolving from the source domain name
                                val domain = source.sourceName.takeIf { '.' in it }
                                if (domain != null) {
                                    resolver.resolve("https://$domain") ?: source.faviconUrl
                                } else {
                                    source.faviconUrl
                                }
                            }
                            // The empty string makes the copy below keep the item's original
                            // source name; that name is also kept when the resolved URL is
                            // blocked.
                            val resolvedName = if (validUrl != null) resolver.sourceNameFor(resolvedUrl) else ""
                            val finalResolved = resolvedUrl
                            val resolvedSource = source.copy(
                                resolvedUrl = finalResolved,
                                sourceName = resolvedName.takeIf { it.isNotEmpty() && !resolver.isBlocked(resolvedUrl) } ?: source.sourceName,
                                faviconUrl = favicon
                            )
                            // A fresh list is assigned so the state change triggers recomposition;
                            // the bound check guards the index write.
                            val updated = sources.toMutableList()
                            if (i < updated.size) updated[i] = resolvedSource
                            sources = updated
                        } catch (_: Exception) {}
                    }
                } catch (_: Exception) {
                } finally {
                    // Runs on completion, failure or cancellation, so the flag does not stay set.
                    isFetching = false
                }
            }
        }
    }

    // Placed after the effect setup, so an empty or null list still runs the steps above but draws
    // nothing.
    if (validItems.isNullOrEmpty()) return

    Column(modifier = modifier.fillMaxWidth()) {
        validItems.forEachIndexed { index, item ->
            val citationIndex = item.url?.let { urlIndexMap[it] } ?: 0
            // The headline is followed by its citation number wrapped in carets, e.g. "Headline
            // ^2^".
            val markdownText = "${item.headline} ^${citationIndex}^"

            MarkdownText(
                markdown = markdownText,
                modifier = Modifier.padding(bottom = if (index == validItems.size - 1) 0.dp else 16.dp),
                style = MarkdownTextConfig(
                    bodyStyle = AppTextStyles.bodyLargeTight.copy(
                        fontFeatureSettings = "\"ss01\""
                    )
                )
            )
        }

        if (sources.isNotEmpty()) {
            Spacer(modifier = Modifier.height(24.dp))
            val sourceItems = remember(sources) {
                // Position-based numbers line up with the headline citations because sources keep
                // the URL map's order.
                sources.mapIndexed { index, source ->
                    SourceItem(
                        url = if (resolver.isUnresolvable(source.resolvedUrl)) "about:blank" else source.resolvedUrl,
                        primaryText = source.sourceName,
                        faviconUrl = source.faviconUrl,
                        citationNumber = index + 1
                    )
                }
            }
            ExpandableSourcesList(sources = sourceItems)
        }
    }
}
