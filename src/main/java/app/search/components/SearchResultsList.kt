/*
 * Renders the search panel as one clipped lazy column that shows exactly one of three views,
 * checked in order: an essential result, a suggestions view (an optional permission prompt plus
 * suggested apps), or one row per result category chosen by its type. Input comes from SearchState
 * and the view model's flows. The list reports back to viewModel.resultsLayout.listInfo whether it
 * sits at the top and a column count derived from its width. Two 100 ms delays, one on the active
 * flag and one before applying a pending update, decide when suggestions give way to results.
 */
package app.search.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import calendar.CalendarItem
import com.android.launcher3.R
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.search.ui.components.app.AppResultItem
import com.taltato.launcher.search.ui.components.app.ShortcutItem
import com.taltato.launcher.search.ui.components.app.suggestedApps
import app.preview.ContactItem
import essential.EssentialResult
import essential.EssentialState
import ui.search.files.FilesItem
import app.gallery.GalleryItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import search.ui.privatespace.PrivateSpaceItem
import app.search.qstile.QSTileItem
import qstile.calculateColumnCount
import records.RecordsItem
import search.ui.settings.SettingsItem
import app.search.message.MessageItem
import search.ui.tools.ToolsItem
import viewmodel.SearchState
import app.search2.SearchViewModel
import web.WebItem
import app.search.widget.WidgetItem

@Composable
fun SearchResultsList(
    searchState: SearchState,
    innerPadding: PaddingValues,
    viewModel: SearchViewModel,
) {
    val context = LocalContext.current
    // Starts at 0 so the first measured width always differs from it and triggers the first
    // column-count calculation.
    val listWidth = remember { mutableIntStateOf(0) }
    // Keyed on context, so the lookup and cast run again only when the composition's context
    // changes.
    val activityContext = remember(context) { ActivityContext.lookupContext(context) as ActivityContext }
    val essentialState = viewModel.essentialState.collectAsState()
    val cornerRadiusPx = remember {
        context.resources.getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
    }
    val listState = rememberLazyListState()
    val cornerRadius = with(LocalDensity.current) { cornerRadiusPx.toDp() }
    // Sits in the composable body rather than in an effect, so it runs on every recomposition with
    // the same layout and size.
    activityContext.viewCache.setCacheSize(R.layout.nt_search_deep_shortcut, 8)

    // Report whether the list sits at its very top while no essential result is shown
    LaunchedEffect(listState, essentialState.value) {
        // Re-evaluated whenever scroll position or essential state changes; distinctUntilChanged
        // means setAtTop is called only on transitions. For example, index 0 with offset 12 gives
        // false, and scrolling back to offset 0 gives true once.
        snapshotFlow {
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0 &&
                essentialState.value is EssentialState.Idle
        }.distinctUntilChanged()
            .collect { atTop ->
                viewModel.resultsLayout.listInfo.setAtTop(atTop)
            }
    }

    LaunchedEffect(searchState) {
        if (!viewModel.resultsLayout.listInfo.isAtTop) {
            listState.scrollToItem(0)
        }
    }

    val pendingUpdate = viewModel.pendingUpdate.collectAsState()
    val drawerSearchController = (activityContext as NTLauncher).drawerSearchController!!
    // Collected with lifecycle awareness, so updates stop while the lifecycle is below its active
    // state.
    val overlayVisible = drawerSearchController.overlayVisible.collectAsStateWithLifecycle()
    val hasPermission = viewModel.hasPermission.collectAsState()
    val permissionPromptEnabled = viewModel.permissionPromptEnabled.collectAsState()
    val permissionPromptDismissed = viewModel.permissionPromptDismissed.collectAsState()
    val showPermissionItem = remember(
        hasPermission.value,
        permissionPromptEnabled.value,
        permissionPromptDismissed.value
    ) {
        derivedStateOf {
            // True only with no permission, the prompt enabled, and not dismissed. For example,
            // false/true/false gives true, and dismissing makes it false.
            !hasPermission.value && permissionPromptEnabled.value && !permissionPromptDismissed.value
        }
    }

    // Keeps the active flag a little longer after the search turns inactive
    val wasActive = remember { mutableStateOf(searchState.isActive) }
    LaunchedEffect(searchState.isActive) {
        if (searchState.isActive) {
            wasActive.value = true
        } else {
            // If isActive turns true again within the 100 ms, this effect is cancelled and the
            // flag never drops.
            delay(100L)
            wasActive.value = false
        }
    }

    LaunchedEffect(pendingUpdate.value) {
        if (pendingUpdate.value) {
            // If pendingUpdate turns false during the wait, the effect restarts and nothing is
            // applied. While it stays true, suggestions are hidden.
            delay(100L)
            viewModel.applyPendingUpdate()
        }
    }

    val showSuggestions = remember(searchState.isActive, pendingUpdate.value, overlayVisible.value) {
        derivedStateOf {
            // An overlay takes precedence and shows suggestions only when some exist. Otherwise a
            // pending update hides them. Otherwise they show while active or within the grace
            // period. For example, with no overlay, no pending update and isActive just turned
            // false, suggestions stay for 100 ms.
            if (overlayVisible.value) {
                !viewModel.suggestionState.value.isEmpty
            } else if (pendingUpdate.value) {
                false
            } else {
                searchState.isActive || wasActive.value
            }
        }
    }

    LazyColumn(
        modifier = Modifier
            .clip(RoundedCornerShape(cornerRadius))
            .fillMaxSize()
            .onSizeChanged { size ->
                if (size.width != listWidth.intValue) {
                    listWidth.intValue = size.width
                    viewModel.resultsLayout.listInfo.setColumnCount(calculateColumnCount(size.width, context))
                }
            },
        state = listState,
        contentPadding = innerPadding,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (searchState.essentialState !is EssentialState.Idle) {
            // Runs whenever this content lambda executes, forcing at-top to false while the
            // essential result fills the list.
            viewModel.resultsLayout.listInfo.setAtTop(false)
            item(key = "essential_result") {
                EssentialResult(searchState.essentialState)
            }
        } else if (showSuggestions.value) {
            // Needs both the per-search flag and the prompt state. Dismissing sets the dismissed
            // flow, which removes this item on the next composition.
            if (searchState.needsPermission && showPermissionItem.value) {
                item(key = "permission_item") {
                    PermissionItem(viewModel) {
                        viewModel.permissionPromptDismissed.value = true
                    }
                }
            }
            if (searchState.hasSuggestedApps) {
                suggestedApps(activityContext, searchState.suggestedApps)
            }
        } else {
            // Keys are category types, so each type may appear at most once in results, because
            // LazyColumn rejects duplicate keys. contentType lets rows of the same type reuse
            // compositions.
            items(
                searchState.results,
                key = { it.type },
                contentType = { it.type }
            ) { category ->
                when (category.type) {
                    // Types not listed below hit the empty else branch and render only the
                    // trailing spacer.
                    SearchType.APP -> AppResultItem(
                        activityContext as NTLauncher,
                        query = searchState.query,
                        category = category
                    )
                    SearchType.CONTACT -> ContactItem(category = category, query = searchState.query)
                    SearchType.QS_TILE -> QSTileItem(category = category)
                    SearchType.SHORTCUTS -> ShortcutItem(activityContext, category = category)
                    SearchType.GALLERY -> GalleryItem(category = category)
                    SearchType.SETTINGS -> SettingsItem(category = category, query = searchState.query)
                    SearchType.FILES -> FilesItem(category = category, query = searchState.query)
                    SearchType.SMS -> MessageItem(category = category, query = searchState.query)
                    SearchType.CALENDAR -> CalendarItem(category = category, query = searchState.query)
                    SearchType.RECORDS -> RecordsItem(category = category, query = searchState.query)
                    SearchType.WIDGETS -> WidgetItem(category = category, query = searchState.query)
                    // Both search-with and web categories share one renderer.
                    SearchType.SEARCH_WITH, SearchType.WEB -> WebItem(category = category, query = searchState.query)
                    SearchType.TOOLS -> ToolsItem(category = category)
                    SearchType.PRIVATE_SPACE -> PrivateSpaceItem(category = category, query = searchState.query)
                    else -> {}
                }
                // Adds to the 8 dp spacedBy gap, so consecutive category rows end up 16 dp apart.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
