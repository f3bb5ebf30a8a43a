/*
 * Shows one search category's app results as a lazy grid of launcher icon views. AppResultItem
 * lays out each result, gridItemWithHighlight passes it on with the phone layout, and GridItem
 * hosts a reusable NTBubbleTextView through AndroidView. Views are taken from the activity's view
 * cache when created, bound to the app and tracked on every update, and untracked, reset and
 * returned to the cache on release.
 */
package com.taltato.launcher.search.ui.components.app

import app.events.SearchTracker
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.android.launcher3.R
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.views.NTBubbleTextView
import container.AppContainer
import app.search.entry.AppEntry as AppSearchResult
import app.search.category.SearchCategory
import search.highlightMatches as highlightTitle
import searchui.LocalViewTracker
import app.search2.highlightBackground

@Composable
fun AppResultItem(
    activityContext: ActivityContext,
    modifier: Modifier = Modifier,
    searchQuery: String,
    category: SearchCategory
) {
    val context = LocalContext.current

    val pendingState = remember { false to false }

    // Each cell receives the row height chosen by AppContainer for this result count; grid keys
    // come from each result's toString, so they must be distinct.
    AppContainer(category.results.size, modifier, 0.dp) { itemHeight ->
        itemsIndexed(
            category.results,
            key = { _, it -> it.toString() },
        ) { index, result ->
            val info = (result as AppSearchResult).appInfo
            // Only the first cell of a highlighted category gets the highlight background: index 0
            // with isHighlighted true draws it, and index 1 never does.
            gridItemWithHighlight(
                activityContext,
                searchQuery,
                info,
                Modifier.highlightBackground(index == 0 && category.isHighlighted)
                    .height(itemHeight)
                    .clickable {
                        result.gotoDetail(context)
                    }
            )
        }
    }
}

@Composable
private fun gridItemWithHighlight(
    activityContext: ActivityContext,
    searchQuery: String,
    info: AppInfo,
    modifier: Modifier
) {
    GridItem(
        false,
        activityContext,
        searchQuery,
        info,
        modifier
    )
}

@Composable
fun GridItem(
    isTablet: Boolean,
    activityContext: ActivityContext,
    highlight: String = "",
    info: AppInfo,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(4.dp))
        .padding(start = 4.dp, end = 4.dp, top = 8.dp, bottom = 0.dp)
) {
    val viewTracker = LocalViewTracker.current
    // Recomputed only when the query string changes; an empty query yields the plain title, and a
    // null title becomes empty text.
    val highlightedTitle = remember(highlight) {
        if (highlight.isNotEmpty()) {
            highlightTitle(info.title?.toString() ?: "", highlight)
        } else {
            AnnotatedString(info.title?.toString() ?: "")
        }
    }

    // factory runs once per hosted view, update runs on each recomposition, and onRelease hands
    // the view back to the shared cache for reuse.
    AndroidView(
        factory = {

            val view =
                activityContext.viewCache.getView(R.layout.all_apps_icon, it, null) as NTBubbleTextView
            view.setOnLongClickListener(activityContext.allAppsItemLongClickListener)
            view.setOnClickListener {
                // The anchor is set before the shared click handler runs, so anything reading the
                // tracker during that click sees this view.
                viewTracker.setAnchorView(it)
                activityContext.itemOnClickListener.onClick(it)
                if (highlight.isNotEmpty()) {
                    // Taps count as search taps only when a query was present.
                    SearchTracker.reportAppsSearchTap()
                }
            }
            view.setIconSize(activityContext.deviceProfile.allAppsIconSizePx)
            view.setTextColor(normevo.MonoThemeColors.getAllSearchItemTextColor(it))
            view
        },
        modifier = modifier.fillMaxSize(),
        onRelease = {
            viewTracker.untrack(it)
            it.resetAlpha()
            activityContext.viewCache.recycleView(R.layout.all_apps_icon, it)
        },
        update = {
            it.applyFromApplicationInfo(info)
            viewTracker.track(it)

            it.layoutParams.apply {
                // Tablets use the full cell height at full width; otherwise the view is a square
                // of the icon size, so an icon size of 120 px gives 120 by 120.
                if (isTablet) {
                    height = activityContext.deviceProfile.allAppsCellHeightPx
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    val size = activityContext.deviceProfile.allAppsIconSizePx
                    height = size
                    width = size
                    it.setIconSize(size)
                }
            }
            it.text = highlightedTitle
        }
    )
}
