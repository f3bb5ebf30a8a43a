/*
 * The scrolling list under the drawer's search field, built from a SearchUiState. Exactly one
 * branch fills it. An answer from the query state wins over everything else; an empty query shows
 * suggested apps; otherwise each result block is drawn by the renderer for its type. On every size
 * change the usable width is turned into a card width and handed to the search engine's
 * suggestions update. A vertical drag anywhere on the list calls hideKeyboard.
 */
package app.searchresults

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.gallery.GalleryItem
import app.markdown.SearchQueryState
import app.preview.ContactItem
import app.search4.renderTemplate
import app.search.message.MessageItem
import app.search.qstile.QSTileItem
import app.search.qstile.cardWidthFor
import app.search.widget.WidgetItem
import app.search2.SearchUiState
import app.search2.SearchViewModel
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.search.ui.components.app.AppResultItem
import com.taltato.launcher.search.ui.components.app.ShortcutItem
import com.taltato.launcher.search.ui.components.app.suggestItemV2
import search.searchable.SearchableItem
import search.ui.privatespace.PrivateSpaceItem
import search.ui.settings.SettingsItem
import search.ui.tools.ToolsItem
import ui.search.files.FilesItem

/**
 * The drawer search's list: an essential-search answer (or its error) as its template card; else,
 * with no query, the suggested apps; with one, a block per result type in the order the search
 * ranked them. Dragging the list hides the keyboard. Its content width sizes the tile cards.
 */
@Composable
fun SearchResultsList(
    startPadding: Dp,
    endPadding: Dp,
    adapterItems: SearchUiState,
    viewModel: SearchViewModel,
    activityContext: ActivityContext,
    hideKeyboard: () -> Unit,
) {
    val context = LocalContext.current
    // Converted to pixels so the width given to cardWidthFor leaves out the side padding.
    val startPaddingPx = with(LocalDensity.current) { startPadding.roundToPx() }
    val endPaddingPx = with(LocalDensity.current) { endPadding.roundToPx() }
    LazyColumn(
        modifier = Modifier.fillMaxSize().pointerInput(Unit) { detectVerticalDragGestures { _, _ -> hideKeyboard() } }
            .onSizeChanged {
                // With a 1080 px list and 48 px padding on each side, cardWidthFor receives 984.
                // This runs again on each resize, including rotation.
                viewModel.essentialSearchHelper.searchEngine()
                    .launchSuggestionsUpdate(cardWidthFor(it.width - startPaddingPx - endPaddingPx, context))
            },
        contentPadding = PaddingValues(start = startPadding, end = endPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A Success response is taken first, then an Error one. Either way the answer's template
        // card replaces both suggestions and result blocks.
        val answer = (adapterItems.queryState as? SearchQueryState.Success)?.response
            ?: (adapterItems.queryState as? SearchQueryState.Error)?.response
        if (answer != null) {
            item(key = "essential_result") { renderTemplate(answer) }
        } else if (adapterItems.query.isEmpty()) {
            // Only AppInfo suggestions are shown; other kinds are dropped. With none, the list
            // stays empty.
            val apps = adapterItems.suggestions.filterIsInstance<AppInfo>()
            if (apps.isNotEmpty()) suggestItemV2(activityContext, apps.toMutableList())
        } else {
            // Keys must be unique in a LazyColumn, so results may hold only one block per type.
            // Keying by type also keeps a block's item state when ranking reorders the blocks.
            items(adapterItems.results, key = { it.type }) { category ->
                val query = adapterItems.query
                when (category.type) {
                    SearchType.APP -> AppResultItem(activityContext, searchQuery = query, category = category)
                    SearchType.CONTACT -> ContactItem(category = category, searchQuery = query)
                    SearchType.QS_TILE -> QSTileItem(category = category)
                    SearchType.SHORTCUTS -> ShortcutItem(activityContext, category = category)
                    SearchType.SETTINGS -> SettingsItem(category = category, searchQuery = query)
                    SearchType.FILES -> FilesItem(category = category, searchQuery = query)
                    SearchType.SMS -> MessageItem(category = category, searchQuery = query)
                    SearchType.WIDGETS -> WidgetItem(category = category, searchQuery = query)
                    SearchType.TOOLS -> ToolsItem(category = category)
                    SearchType.PRIVATE_SPACE -> PrivateSpaceItem(category = category, searchQuery = query)
                    SearchType.GALLERY -> GalleryItem(category = category)
                    // Two types share one renderer. Types not named here take the empty branch and
                    // produce no row.
                    SearchType.SEARCH_WITH, SearchType.WEB -> SearchableItem(category = category, searchQuery = query)
                    else -> {}
                }
            }
        }
    }
}
