package searchdimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The drawer search bar's side margin while the keyboard is closed. */
@Composable
fun searchBarHorizontalPadding(): Dp = 16.dp

/** The scrim behind the search bar: its horizontal inset and how far below the top it starts. */
@Composable
fun searchBarInsets(): Pair<Dp, Dp> = Pair(0.dp, 24.dp)
