package searchpage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.search2.DrawerSearchBar
import app.search2.DrawerSearchList
import app.search2.SearchViewModel

/** The pull-down search page: the results over the search bar, shown as far as the sheet is open. */
@Composable
fun SearchPage(viewModel: SearchViewModel) {
    val progress by viewModel.openProgressFlow.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().graphicsLayer { alpha = progress }) {
        Box(Modifier.weight(1f).fillMaxWidth()) { DrawerSearchList() }
        DrawerSearchBar()
    }
}
