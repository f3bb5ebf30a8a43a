/*
 * Renders one search category of SMS results as a header above a card of rows. The header's action
 * opens the whole category with the current query. Each row shows the result title with query
 * matches highlighted, a subtitle, an icon and a relative timestamp. Tapping a row opens that
 * result's detail view and then reports the tap to SearchTracker.
 */
package app.search.message

import android.content.Context
import app.search.category.SearchCategory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.events.SearchTracker
import app.search.components.basicComponent
import app.search.components.contentContainer
import app.search.components.header
import app.search.components.startIcon
import app.search2.highlightBackground
import app.typography.AppTextStyles
import com.taltato.essential.search.data.model.SmsSearchResult
import search.formatRelativeTime
import search.highlightMatches

@Composable
fun MessageItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
    searchQuery: String
) {
    // Read once per composition and shared by the header action, the timestamp formatting and each
    // row's tap action.
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        header(
            title = stringResource(category.titleRes),
            action = { openCategory(category, context, searchQuery) },
        )
        contentContainer(
            Modifier.fillMaxWidth()
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // The cast below makes every result in this category an SmsSearchResult; any other
                // type throws ClassCastException during composition.
                category.results.forEachIndexed { index, result ->
                    result as SmsSearchResult
                    val titleWithHighlight = highlightMatches(
                        result.title,
                        searchQuery
                    )

                    // Only the first row can be highlighted, and only when the category itself is
                    // highlighted: with isHighlighted true, index 0 is highlighted and index 1 is
                    // not. The start icon uses result.icon and falls back to profileGridIcon when
                    // it is null.
                    basicComponent(
                        modifier = Modifier.highlightBackground(
                            category.isHighlighted && index == 0
                        ),
                        title = titleWithHighlight,
                        searchText = searchQuery,
                        titleStyle = AppTextStyles.headlineSmall,
                        text = result.subtitle,
                        startIcon = {
                            startIcon(
                                result.icon ?: result.profileGridIcon,
                                72.dp,
                                RoundedCornerShape(12.dp)
                            )
                        },
                        endIcon = {
                            Text(
                                text = formatRelativeTime(result.timestamp, context),
                                style = AppTextStyles.bodySmall
                            )
                        },
                        action = {
                            result.gotoDetail(context)
                            SearchTracker.reportSearchResultTap(result)
                        },
                        verticalPadding = 4.dp,
                        )
                }
            }

        }

    }
}

/**
 * Keeps the header lambda small by passing the context and query straight on to the category's own
 * open method.
 */
private fun openCategory(category: SearchCategory, context: android.content.Context, searchQuery: String) {
    category.open(context, searchQuery)
}
