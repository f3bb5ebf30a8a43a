/*
 * Holds a shared composable lambda that draws the clear icon with 7dp end padding.
 */
package app.search.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val clearIconContent: @Composable () -> Unit = {
    ClearIconContent(modifier = Modifier.padding(end = 7.dp))
}
