/*
 * Draws the private space search category as one clickable row built from its first result, with
 * the query highlighted in the title.
 */
package search.ui.privatespace

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import app.search.components.basicComponent
import app.search.components.contentContainer
import app.search.components.startIcon
import app.search.category.SearchCategory
import app.events.SearchTracker
import app.search2.highlightBackground
import search.highlightMatches

/**
 * A search result row that represents the private space item in the search UI.
 */
@Composable
fun PrivateSpaceItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
    searchQuery: String,
) {
    val context = LocalContext.current
    // Only the first result is shown; the category must hold at least one, or indexing throws.
    val result = category.results[0]
    contentContainer(modifier = modifier.fillMaxWidth()) {
        val highlightedTitle = highlightMatches(
            text = result.title,
            query = searchQuery
        )
        basicComponent(
            modifier = Modifier.highlightBackground(category.isHighlighted),
            title = highlightedTitle,
            searchText = searchQuery,
            text = result.subtitle,
            startIcon = {
                result.icon?.let {
                    startIcon(icon = it)
                }
            },
            action = remember(result, context) {
                {
                    result.gotoDetail(context)
                    SearchTracker.reportSearchResultTap(result)
                }
            }
        )
    }
}
