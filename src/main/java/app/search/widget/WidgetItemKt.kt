/*
 * Shows one search category as a header above a column of result rows. Tapping the header passes
 * the category and the current query to openCategory. Tapping a row opens that item's detail and
 * reports the tap to SearchTracker. Both tap paths clear focus and hide the keyboard before they
 * navigate.
 */
package app.search.widget

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.events.SearchTracker
import app.search.components.basicComponent
import app.search.components.contentContainer
import app.search.components.header
import app.search.components.startIcon
import app.search.category.SearchCategory
import app.search2.highlightBackground
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.data.model.SearchResult
import search.highlightMatches

/**
 * searchQuery is used both for match highlighting in each row and in the header action, so the
 * category opens with the same query the rows show.
 */
@Composable
internal fun WidgetItem(modifier: Modifier = Modifier, category: SearchCategory, searchQuery: String) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        header(
            title = stringResource(category.titleRes),
            action = { openCategory(focusManager, context, category, searchQuery); },
        )
        contentContainer(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // Only the first row can get the highlighted background, and only when the
                // category is flagged. With three results and isHighlighted true, index 0 is
                // highlighted and indexes 1 and 2 are not.
                category.results.forEachIndexed { index, item ->
                    basicComponent(
                        modifier = Modifier.highlightBackground(category.isHighlighted && index == 0),
                        title = highlightMatches(item.title, searchQuery),
                        searchText = searchQuery,
                        text = item.subtitle?.let { highlightMatches(it, searchQuery) },
                        startIcon = {item.icon?.let { startIcon(it, shape = RectangleShape) } },
                        action = {
                            focusManager.clearFocus(true)
                            (ActivityContext.lookupContext(context) as ActivityContext).hideKeyboard()
                            item.gotoDetail(context)
                            SearchTracker.reportSearchResultTap(item)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Header tap action. Where the query leads is decided by category.open, not here.
 */
private fun openCategory(focusManager: FocusManager, context: Context, category: SearchCategory, query: String) {
    // Passing true forces focus to clear even if the focused field would refuse it.
    focusManager.clearFocus(true)
    (ActivityContext.lookupContext(context) as ActivityContext).hideKeyboard()
    category.open(context, query)
}
