/*
 * Lays the app results out in a contentContainer card as a grid with a fixed column count that
 * does not scroll itself. Its height is computed from the count so that every row shows. The
 * content lambda receives one row's height so it can size each cell.
 */
package container

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.search.components.contentContainer
import dimens.DPConfig
import grid.columnCount

/** The app results' card: a grid of the drawer's columns, as many rows as the apps fill. */
@Composable
fun AppContainer(
    count: Int,
    modifier: Modifier = Modifier,
    topPadding: Dp,
    content: LazyGridScope.(itemHeight: Dp) -> Unit,
) {
    val columns = columnCount()
    // This is ceiling division. For example, 7 apps in 4 columns gives (7 + 3) / 4 = 2 rows, and 0
    // apps gives 0 rows, for which rowHeight returns 0dp.
    val rows = (count + columns - 1) / columns
    contentContainer(modifier = modifier) {
        // rowHeight adds defaultSpacing between rows, so the fixed height matches the spacedBy
        // spacing used here.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.fillMaxWidth().padding(top = topPadding).height(DPConfig.rowHeight(rows)),
            verticalArrangement = Arrangement.spacedBy(DPConfig.defaultSpacing),
            userScrollEnabled = false,
        ) { content(DPConfig.rowHeight(1)) }
    }
}
