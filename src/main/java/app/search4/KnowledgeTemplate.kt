/*
 * Renders a knowledge card from a KnowledgeDataV2: a markdown summary, an optional image with a
 * round Wikipedia badge, and an expandable list of sources. The first Wikipedia URL found in the
 * sources is held apart for the badge, and the Wikipedia entries are left out of the list. The
 * other sources become ResolvedSource entries right away. A LaunchedEffect then resolves each URL
 * in turn and swaps the entry at the same index, so the list recomposes after each one. The
 * image's load state decides whether the image box is shown and whether the badge appears.
 */
package app.search4

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

import com.android.launcher3.R
import com.taltato.essential.search.sdk.data.KnowledgeDataV2

import app.typography.AppTextStyles

import search.ImageLoaderProvider
import search.LinkResolver
import search.ResolvedSource

import app.binder.Logger

import app.markdown.ExpandableSourcesList
import app.markdown.MarkdownTextConfig
import app.markdown.MarkdownText
import app.markdown.SourceItem

import kotlinx.coroutines.launch

@Composable
fun KnowledgeTemplate(
    data: KnowledgeDataV2?,
    modifier: Modifier = Modifier
) {
    // With null data the function returns before any remember call, so nothing is emitted.
    if (data == null) return

    // One resolver instance serves both the up-front favicon lookups and the background resolution
    // coroutine.
    val linkResolver = remember { LinkResolver() }
    val uriHandler = LocalUriHandler.current
    
    // Find Wikipedia URL from sources
    val wikipediaUrl = remember(data) {
        data.sources.firstOrNull { 
            it.url?.contains("wikipedia.org", ignoreCase = true) == true 
        }?.url
    }
    
    // Prepare source list (skip Wikipedia - it gets its own icon on the image)
    val initialSources = remember(data) {
        // Entries with a null or empty name or url are dropped. When a Wikipedia URL was found,
        // every Wikipedia source is removed, not only the first.
        data.sources
            .filter { !it.name.isNullOrEmpty() && !it.url.isNullOrEmpty() }
            .filter { wikipediaUrl.isNullOrEmpty() || it.url?.contains("wikipedia.org", ignoreCase = true) != true }
            .mapNotNull { source ->
                val rawUrl = source.url?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                val name = source.name?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                val sourceName = name.takeIf { it.isNotEmpty() } ?: "Unknown Source"
                // The favicon is worked out before resolution so icons can show at once;
                // shouldSkipFavicon gives a null icon.
                val initialFavicon = if (linkResolver.shouldSkipFavicon(rawUrl)) {
                    null
                } else {
                    linkResolver.faviconFor(rawUrl)
                }
                // resolvedUrl starts equal to originalUrl, so each item links to the raw URL until
                // the coroutine replaces it.
                ResolvedSource(
                    originalUrl = rawUrl,
                    resolvedUrl = rawUrl,
                    sourceName = sourceName,
                    faviconUrl = initialFavicon
                )
            }
    }

    // Keyed on initialSources, so new data resets both states; resolvedSources starts as that same
    // list, which keeps its indexes aligned with initialSources.
    var resolvedSources by remember(initialSources) { mutableStateOf(initialSources) }
    var isResolving by remember(initialSources) { mutableStateOf(false) }
    
    // Async link resolution, one source after another
    LaunchedEffect(initialSources) {
        // The flag stops a second pass from starting while one is running for the same list.
        if (initialSources.isNotEmpty() && !isResolving) {
            isResolving = true
            // The child coroutine runs in the effect's scope, so it is cancelled when
            // initialSources changes or the card leaves composition.
            launch {
                // The work is sequential: each resolveFinalUrl finishes before the next starts, so
                // three sources give three separate state updates.
                initialSources.forEachIndexed { index, source ->
                    try {
                        val resolvedUrl = linkResolver.resolveFinalUrl(source.originalUrl)
                        // The favicon is fetched again only when the URL was redirected; otherwise
                        // the first icon, which may be null, is kept.
                        val finalFavicon = if (resolvedUrl != source.originalUrl) {
                            linkResolver.faviconFor(resolvedUrl)
                        } else {
                            source.faviconUrl
                        }
                        val updated = source.copy(
                            resolvedUrl = resolvedUrl,
                            faviconUrl = finalFavicon
                        )
                        // The list is copied and a new one assigned, so the state sees a changed
                        // value and recomposes; mutating the held list in place would not notify
                        // it.
                        val newSources = resolvedSources.toMutableList()
                        // The guard keeps the write inside the bounds of the list in state.
                        if (index < newSources.size) {
                            newSources[index] = updated
                        }
                        resolvedSources = newSources
                    } catch (e: Exception) {
                        // Keep the unresolved source
                    }
                }
                // The flag is cleared only after every source has been tried.
                isResolving = false
            }
        }
    }

    // The items are rebuilt each time resolvedSources gets a new list, so each resolved link and
    // its favicon show up as they arrive.
    val sourceItems = remember(resolvedSources) {
        resolvedSources.map { source ->
            SourceItem(
                url = source.resolvedUrl,
                primaryText = source.sourceName,
                secondaryText = null,
                faviconUrl = source.faviconUrl
            )
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null summary renders as an empty string; "ss01" turns on the font's first OpenType
        // stylistic set.
        MarkdownText(
            data.summary ?: "",
            Modifier,
            style = MarkdownTextConfig(
                bodyStyle = AppTextStyles.bodyLargeTight.copy(fontFeatureSettings = "\"ss01\"")
            )
        )

        // The image block runs only for a non-null, non-empty URL.
        data.imageUrl?.let { imageUrl ->
            if (imageUrl.isNotEmpty()) {
                // Keyed on imageUrl, so a different URL starts again at LOADING.
                var loadState by remember(imageUrl) { mutableStateOf(ImageLoadState.LOADING) }
                val context = LocalContext.current
                // The loader is created once and reused across recompositions.
                val imageLoader = remember { ImageLoaderProvider.createImageLoader(context) }

                // Only show if not an error
                if (loadState != ImageLoadState.ERROR) {
                    Box(
                        modifier = Modifier.padding(top = 12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // With a null title the content description is null.
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(imageUrl)
                                .build(),
                            contentDescription = data.title?.let { stringResource(R.string.image_of, it) },
                            imageLoader = imageLoader,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp)),
                            loading = {
                                Box(modifier = Modifier.fillMaxWidth())
                            },
                            onSuccess = { loadState = ImageLoadState.SUCCESS },
                            onError = { loadState = ImageLoadState.ERROR },
                            contentScale = ContentScale.Crop
                        )

                        // Wikipedia favicon embedded on the image
                        if (loadState == ImageLoadState.SUCCESS) {
                            // The badge shows only after a successful load; it sits 8dp in from
                            // the bottom-end corner as an 18dp circle.
                            Image(
                                painter = painterResource(id = R.drawable.wikipedia_favicon),
                                contentDescription = stringResource(R.string.open_wikipedia),
                                modifier = Modifier
                                    .padding(8.dp)
                                    .size(18.dp)
                                    .clip(CircleShape)
                                    .align(Alignment.BottomEnd)
                                    .border(1.dp, Color.Black.copy(alpha = 0.15f), CircleShape)
                                    .then(
                                        if (wikipediaUrl != null) {
                                            // The badge is clickable only when a Wikipedia URL
                                            // exists, with no press indication; otherwise it is
                                            // decoration only.
                                            Modifier.clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                                onClick = {
                                                    try {
                                                        uriHandler.openUri(wikipediaUrl)
                                                    } catch (e: Exception) {
                                                        // An exception from openUri is logged at info level
                                                        // and swallowed, so a failed open does nothing
                                                        // visible.
                                                        Logger.i("KnowledgeTemplate", "Error opening Wikipedia URL: ${e.message}", e)
                                                    }
                                                }
                                            )
                                        } else {
                                            Modifier
                                        }
                                    )
                            )
                        }
                    }
                }
            }
        }

        // The spacer and the list are emitted only when at least one source survived the
        // filtering.
        if (sourceItems.isNotEmpty()) {
            Spacer(Modifier.height(24.dp))
            ExpandableSourcesList(sourceItems, Modifier, 4)
        }
    }
}
