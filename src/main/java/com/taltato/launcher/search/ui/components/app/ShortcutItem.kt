/*
 * Renders shortcut search results as cards grouped by app package, each app under its own header.
 * ShortcutItem groups the category's results by package, ShortcutContainer lays out one group per
 * package, and ShortcutCardGroup puts one card on a full row or two cards per row. Each card hosts
 * an NTDeepShortcutView taken from the activity's view cache. The view is registered with the
 * composition's ViewTracker while it is in use and returned to the cache on release. Binding is
 * posted to the view, and a tap sets the tracker's anchor before the shared click listener runs.
 */
package com.taltato.launcher.search.ui.components.app

import app.search.category.SearchCategory
import app.search.entry.ShortcutEntry
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.search.components.contentContainer
import app.search.components.header
import app.events.SearchTracker
import searchui.LocalViewTracker
import app.search2.DrawerSearchUI.ViewTracker
import app.search2.highlightBackground
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.shortcuts.NTDeepShortcutView
import kotlin.math.ceil

@Composable
private fun ShortcutCard(
    modifier: Modifier,
    shortcut: ShortcutEntry,
    activityContext: ActivityContext,
    handler: PopupContainerWithArrow.PopupItemDragHandler
) {
    // Read once during composition so the factory, release and click lambdas all use the same
    // tracker.
    val viewTracker = LocalViewTracker.current
    // onReset is non-null, so Compose may reuse this view for another card instead of releasing
    // it; update then rebinds it to the new shortcut.
    AndroidView(
        factory = { context -> createDeepShortcutView(activityContext, viewTracker, context) },
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp),
        onReset = ::ignoreView,
        onRelease = { view -> recycleShortcutView(viewTracker, activityContext, view) },
        update = { view -> bindShortcutView(activityContext, shortcut, handler, viewTracker, view) }
    )
}

private fun createDeepShortcutView(
    activityContext: ActivityContext,
    viewTracker: ViewTracker,
    context: Context
): NTDeepShortcutView {
    // Uses the same layout id that recycleShortcutView passes back to the cache, so the two ids
    // must stay equal.
    val view = activityContext.viewCache.getView(R.layout.nt_search_deep_shortcut, context, null) as NTDeepShortcutView
    viewTracker.track(view)
    return view
}

/**
 * Does nothing on reuse; the view stays tracked and cached, and the next update call rebinds its
 * content.
 */
private fun ignoreView(view: NTDeepShortcutView) {
    return
}

private fun recycleShortcutView(
    viewTracker: ViewTracker,
    activityContext: ActivityContext,
    view: NTDeepShortcutView
) {
    // Untracks before handing the view back, so the tracker never holds a view the cache may give
    // to another card.
    viewTracker.untrack(view)
    activityContext.viewCache.recycleView(R.layout.nt_search_deep_shortcut, view)
}

private fun bindShortcutView(
    activityContext: ActivityContext,
    shortcut: ShortcutEntry,
    handler: PopupContainerWithArrow.PopupItemDragHandler,
    viewTracker: ViewTracker,
    view: NTDeepShortcutView
) {
    // Defers binding to the view's message queue instead of doing it inside the update call.
    view.post {
        applyShortcutInfo(view, activityContext, shortcut, handler, viewTracker)
    }
}

private fun applyShortcutInfo(
    view: NTDeepShortcutView,
    activityContext: ActivityContext,
    shortcut: ShortcutEntry,
    handler: PopupContainerWithArrow.PopupItemDragHandler,
    viewTracker: ViewTracker
) {
    view.applyShortcutInfo(
        activityContext,
        shortcut.workspaceItem,
        shortcut.shortcutInfo,
        { clickedView -> handleShortcutClick(viewTracker, activityContext, shortcut, clickedView) },
        handler
    )
    // Set after applyShortcutInfo, so this text colour is applied last.
    view.bubbleText.setTextColor(normevo.MonoThemeColors.getAllSearchItemTextColor(view.context))
}

private fun handleShortcutClick(
    viewTracker: ViewTracker,
    activityContext: ActivityContext,
    shortcut: ShortcutEntry,
    clickedView: View
) {
    // The anchor is recorded before the click listener runs, so the listener's work happens with
    // this view already set as the anchor.
    viewTracker.setAnchorView(clickedView)
    activityContext.itemOnClickListener.onClick(clickedView)
    SearchTracker.reportSearchResultTap(shortcut)
}

@Composable
private fun ShortcutCardGroup(
    activityContext: ActivityContext,
    title: String,
    modifier: Modifier,
    list: List<ShortcutEntry>,
    highlight: Boolean = false
) {
    // A single shortcut fills the whole row, otherwise two per row
    val itemsPerRow = remember(list.size) { if (list.size <= 1) 1 else 2 }

    // Without a key this is built once per composition; activityContext must be a Launcher or the
    // cast throws.
    val handler = remember {
        val launcher = activityContext as Launcher
        PopupContainerWithArrow.LauncherPopupItemDragHandler(
            launcher,
            launcher.appsView
        )
    }

    header(title = title)

    contentContainer(
        modifier = Modifier.fillMaxWidth(),
        padding = PaddingValues(4.dp)
    ) {
        if (itemsPerRow == 1) {
            // This branch is reached only when the list has at most one entry; callers pass lists
            // from groupBy, which are never empty.
            val shortcut = list.first()
            ShortcutCard(
                modifier = Modifier.highlightBackground(highlight)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp)),
                shortcut = shortcut,
                activityContext = activityContext,
                handler = handler
            )
        } else {
            Column(
                modifier.clip(RoundedCornerShape(16.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // For example, 3 shortcuts give ceil(3 / 2) = 2 rows: row 0 holds entries 0 and 1,
                // row 1 holds entry 2 and a filler.
                val rowCount = ceil(list.size / itemsPerRow.toFloat()).toInt()
                for (rowIndex in 0 until rowCount) {
                    val start = rowIndex * itemsPerRow
                    val firstShortcut = list[start]
                    val secondShortcut = list.getOrNull(start + 1)
                    // Only the first card of the first row is highlighted.
                    val highlightRow = highlight && rowIndex == 0
                    Row(
                        modifier = modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
                        verticalAlignment = Alignment.Top
                    ) {
                        ShortcutCard(
                            modifier = Modifier.highlightBackground(highlightRow).weight(1f),
                            shortcut = firstShortcut,
                            activityContext = activityContext,
                            handler = handler
                        )
                        if (secondShortcut != null) {
                            ShortcutCard(
                                modifier = Modifier.weight(1f),
                                shortcut = secondShortcut,
                                activityContext = activityContext,
                                handler = handler
                            )
                        } else {
                            // The empty Text takes the second weight slot, so a lone last card
                            // keeps half the width instead of stretching across the row.
                            Text(
                                text = "",
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ShortcutContainer(
    activityContext: ActivityContext,
    modifier: Modifier = Modifier,
    shortcutGroup: Map<String, List<ShortcutEntry>>,
    category: SearchCategory
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        val entries = shortcutGroup.entries.toList()
        // Map order is kept; with groupBy that is the order in which each package first appears in
        // the results.
        entries.forEachIndexed { index, (_, shortcutList) ->
            val appName = shortcutList.first().title
            // At most four shortcuts per app are shown, which means at most two rows of two.
            val list = shortcutList.take(4)
            // Only the first group can be highlighted, and only when the category is flagged as
            // highlighted.
            ShortcutCardGroup(activityContext, appName, modifier, list, category.isHighlighted && index == 0)
            if(index < entries.size-1) {
                Spacer(Modifier.height(22.dp))
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
fun ShortcutItem(
    activityContext: ActivityContext,
    modifier: Modifier = Modifier,
    category: SearchCategory
) {
    // Every result of this category is a shortcut; group them by package
    val shortcutGroup = remember(category) {
        // Assumes every result is a ShortcutEntry; any other type fails the cast here. Grouping is
        // redone only when category changes.
        category.results
            .groupBy { (it as ShortcutEntry).packageName }
    }

    // groupBy keys by packageName but keeps the results' element type, hence the unchecked cast to
    // ShortcutEntry lists.
    ShortcutContainer(activityContext,modifier, shortcutGroup as Map<String, List<ShortcutEntry>>, category)
}
