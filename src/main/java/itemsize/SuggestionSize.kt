package itemsize

import androidx.compose.ui.unit.Dp
import dimens.DPConfig
import grid.SuggestionGrid

/** The height of the suggested apps: one row, or two when they fill more than one. */
fun suggestionHeight(count: Int): Dp =
    DPConfig.rowHeight(if (count <= SuggestionGrid.columnCount()) 1 else 2) + SuggestionGrid.verticalPadding() * 2
