/*
 * Shows the widget search hint, centred across the full width, only while the given state is
 * false.
 */
package app.search.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.android.launcher3.R

/**
 * When the state is true, the text becomes empty and the Text stays in the layout.
 */
@Composable
fun SearchHintContent(state: State<Boolean>) = Text(
    text = if (state.value) "" else stringResource(R.string.widgets_full_sheet_search_bar_hint),
    modifier = Modifier.fillMaxWidth(),
    textAlign = TextAlign.Center,
)
