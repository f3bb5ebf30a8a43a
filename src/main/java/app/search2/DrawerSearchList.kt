/*
 * Shows the drawer's search results by collecting the view model's search state with lifecycle
 * awareness and passing it to SearchResultsList. Start padding comes from the launcher device
 * profile. Content colour is taken from the theme background, so child text inherits a matching
 * colour.
 */
package app.search2

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.searchresults.SearchResultsList
import androidx.compose.ui.unit.dp
import com.android.launcher3.views.ActivityContext
import org.koin.androidx.compose.koinViewModel

@Composable
fun DrawerSearchList() {
  // Resolve the view model through the DI container; navigation arguments take
  // precedence over the default creation extras (koinViewModel reads both from the owner).
  val viewModel: SearchViewModel = koinViewModel()
  // Collection pauses while the lifecycle is below STARTED, so the list stops updating when its
  // owner is stopped.
  val searchUiState by viewModel.searchUiState.collectAsStateWithLifecycle()

  val context = LocalContext.current
  // Remembered per context, so the lookup and cast run again only when the context changes.
  val activityContext = remember(context) { ActivityContext.lookupContext(context) as ActivityContext }

  CompositionLocalProvider(
          LocalContentColor provides (contentColorFor(MaterialTheme.colorScheme.background))
  ) {
    val density = LocalDensity.current
    // Converts the all-apps left padding from pixels to dp using the current density.
    val startPadding =
            density.run { activityContext.deviceProfile.allAppsPadding.left.toDp() }
    val endPadding = density.run { 0.toDp() }

    SearchResultsList(
            startPadding = startPadding,
            endPadding = endPadding,
            adapterItems = searchUiState,
            viewModel = viewModel,
            activityContext = activityContext,
            hideKeyboard = { activityContext.hideKeyboard() },
    )

    // The Unit key runs this once per entry into composition, so later density changes do not
    // reapply it. At density 2.625, 8.dp rounds to 21 px.
    LaunchedEffect(Unit) {
      viewModel.essentialSearchHelper.searchEngine().setPadding(density.run { 8.dp.roundToPx() })
    }
  }
}
