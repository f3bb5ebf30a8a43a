/*
 * The search field row on the drawer. It draws a pill-shaped row with the field stacked over its
 * hint, plus one trailing button. Text changes go out through onQueryChange, and the keyboard's
 * search key goes to searchAction or onSearch. Focusing the field calls onActivate. The trailing
 * button either cancels an essential answer or clears the text, so both tasks share one slot. Its
 * colours come from MonoThemeColors on each composition.
 */
package app.search.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import app.markdown.SearchQueryState
import app.search2.SearchViewModel
import normevo.MonoThemeColors

/**
 * The drawer's search field: typing changes the query, the keyboard's search key runs the
 * essential search when there is one for the query and otherwise opens the first result, a clear
 * button empties the query and, while an essential answer shows, another one cancels it.
 */
@Composable
fun MorphingSearchBar(
    viewModel: SearchViewModel,
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
    searchAction: (() -> Unit)?,
    isEssential: Boolean,
    onCancelEssential: () -> Unit,
    queryState: SearchQueryState,
    onActivate: () -> Unit,
) {
    val context = LocalContext.current
    // Recomputed when query changes; it becomes true once the query has any character and is
    // handed to SearchHintContent.
    val hintHidden = remember(query) { derivedStateOf { query.isNotEmpty() } }
    // The typed text, the hint and the clear icon take the item's text colour, readable on the field.
    val textColor = Color(MonoThemeColors.getAllSearchItemTextColor(context))
    // A height of 48dp with a 24dp corner radius, half the height, rounds the ends fully into a
    // pill.
    Row(
        modifier = modifier
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color(MonoThemeColors.getAllSearchItemColor(context)))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { CompositionLocalProvider(LocalContentColor provides textColor) {
        // The hint is placed first so the text field draws over it, both centred in the space left
        // after the trailing button.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            SearchHintContent(hintHidden)
            // invoke() returns Unit, never null, so onSearch runs only when searchAction is null.
            // Focus calls onActivate on every gain of focus, not only the first.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { searchAction?.invoke() ?: onSearch() }),
                modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onActivate() },
                textStyle = TextStyle(color = textColor),
                cursorBrush = SolidColor(textColor),
            )
        }
        // The cancel button wins while an essential answer is active, even with text typed. With
        // no active answer and an empty query, no button shows.
        if (isEssential && queryState !is SearchQueryState.InactiveSearchQuery) {
            IconButton(onClick = onCancelEssential, content = clearIconContent)
        } else if (query.isNotEmpty()) {
            // Clearing goes through onQueryChange, the same path as typing, so the caller sees it
            // as an edit to an empty query.
            IconButton(onClick = { onQueryChange("") }, content = clearIconContent)
        }
    } }
}
