/*
 * Renders one search category as a block: a header whose action opens the full category for the
 * current query, followed by one row per result. Each row highlights query matches in the title
 * and may show an icon and a subtitle. File results also show a readable size. Tapping a row opens
 * that result's detail before reporting the tap. Only the first row can get the highlighted
 * background, and only when the category is flagged as highlighted.
 */
package ui.search.files

import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.events.SearchTracker
import app.search.category.SearchCategory
import app.search.components.basicComponent
import app.search.components.contentContainer
import app.search.components.header
import app.search.components.startIcon
import app.search2.highlightBackground
import app.typography.AppTextStyles
import com.taltato.essential.search.data.model.FilesSearchResult
import search.highlightMatches

@Composable
internal fun FilesItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
    searchQuery: String
) {
    Column(modifier = modifier) {
        // The context is read once here and shared by the header action, the size formatter and
        // every row's tap action.
        val context = LocalContext.current
        header(
            title = stringResource(category.titleRes),
            action = {
                category.open(context, searchQuery)
            }
        )
        contentContainer(modifier = Modifier.fillMaxWidth()) {
            // With zero spacing the rows sit flush against each other inside the container.
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // The index serves only to pick out row 0 for the highlight background; an empty
                // result list leaves just the header and an empty container.
                category.results.forEachIndexed { index, result ->
                    basicComponent(
                        modifier = Modifier.highlightBackground(
                            category.isHighlighted && index == 0
                        ),
                        title = highlightMatches(result.title, searchQuery),
                        searchText = searchQuery,
                        text = result.subtitle?.let { AnnotatedString(it) },
                        startIcon = {
                            result.icon?.let {
                                // Composed only when the result has an icon; otherwise the start
                                // slot stays empty.
                                startIcon(
                                    icon = it,
                                    iconSize = 24.dp,
                                    shape = RoundedCornerShape(2.dp)
                                )
                            }
                        },
                        endIcon = {
                            // Only file results show their size at the end
                            if (result is FilesSearchResult) {
                                // Scales the byte count to a unit suffix for the device locale.
                                Text(
                                    text = Formatter.formatFileSize(context, result.data.size),
                                    style = AppTextStyles.bodySmall,
                                )
                            }
                        },
                        action = {
                            result.gotoDetail(context)
                            SearchTracker.reportSearchResultTap(result)
                        }
                    )
                }
            }
        }
    }
}
