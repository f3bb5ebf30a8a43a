/*
 * Renders one search result category as a header followed by a full-width column of its results.
 * The header action opens the category with the current query. Each row's title has its query
 * matches highlighted, and tapping a row opens its detail and reports the tap to SearchTracker.
 */
package search.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.search.category.SearchCategory
import app.events.SearchTracker
import app.search.components.basicComponent
import app.search.components.contentContainer
import app.search.components.header
import app.search2.highlightBackground
import search.highlightMatches

@Composable
fun SettingsItem(
    modifier: Modifier = Modifier, category: SearchCategory, searchQuery: String
) {
    // The context is read during composition and captured by the click lambdas, because those
    // lambdas run outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        header(
            title = stringResource(category.titleRes),
            action = {
                invokeAction(category, context, searchQuery)
            })
        contentContainer(modifier = Modifier.fillMaxWidth()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(0.dp), horizontalAlignment = Alignment.Start
            ) {
                category.results.forEachIndexed { index, it ->
                    val titleText = highlightMatches(it.title, searchQuery)
                    basicComponent(
                        modifier = Modifier.highlightBackground(highlight = category.isHighlighted && index == 0),
                        title = titleText,
                        searchText = searchQuery,
                        text = it.subtitle,
                        action = {
                            it.gotoDetail(context)
                            SearchTracker.reportSearchResultTap(it)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The header click is passed on to category.open with the same query that the rows highlight.
 */
private fun invokeAction(category: SearchCategory, context: Context, searchQuery: String) {
    category.open(context, searchQuery)
}
