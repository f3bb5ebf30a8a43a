/*
 * Lays out search results in a lazy vertical grid with a fixed column count, full width, top
 * padding and one overall height. The public AppGridContent wraps its whole content as a single
 * grid item, so all of it sits in one cell.
 */
package app.search.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import grid.columnCount
import grid.minItemWidth

/**
 * gridItems runs in the grid's LazyGridScope and receives minItemWidth() as dp. Vertical spacing
 * comes before horizontal here, so AppGridContent reorders its own arguments to match.
 */
@Composable
private fun AppGridContentBody(
    padding: Dp,
    height: Dp,
    verticalSpacing: Dp,
    horizontalSpacing: Dp,
    gridItems: LazyGridScope.(minItemWidth: Dp) -> Unit,
) {
    val columnCount = columnCount()
    // The height applies to the whole grid, not to each row, so items beyond it scroll inside the
    // grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnCount),
        modifier = Modifier.fillMaxWidth().padding(top = padding).height(height),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing, Alignment.Start),
        content = { gridItems(minItemWidth().dp) },
    )
}

/** The app results grid: fixed columns with rows of [calculatedRowHeight], the content as its cells. */
@Composable
fun AppGridContent(
    topPadding: Dp,
    calculatedRowHeight: Dp,
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    content: @Composable () -> Unit,
) = AppGridContentBody(topPadding, calculatedRowHeight, verticalSpacing, horizontalSpacing) { item { content() } }
